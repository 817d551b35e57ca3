/*
 * Loads identification keys of one KEY_TYPE into DatenHolder.keysForSearch while a progress dialog
 * is shown. LOAD_MODE chooses between a fresh load and a language change; once the dialog is
 * dismissed, CHANGE_INTEND_KEY_LIST is broadcast without extras.
 */
package de.belsanex.florahelvetica.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.BestimmungsSchluesselListActivity;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;

public class LoadIntendKeyList extends AsyncTask<BestimmungsSchluesselListActivity.KEY_TYPE, Integer, Void>
{
	
	private ProgressDialog dialog;
	private Context context;
	private LOAD_MODE mode;
	
	public LoadIntendKeyList(Context context, LOAD_MODE mode) 
	{
		this.context = context;
		this.mode = mode;
	}

	@Override
	protected void onPreExecute() 
	{
		this.dialog = ProgressDialog.show(context, "", context.getString(R.string.loadingArten), true);
	}
	
	@Override
	protected Void doInBackground(BestimmungsSchluesselListActivity.KEY_TYPE... arg0)
	{		
		// Both modes read arg0[0], so execute must receive at least one KEY_TYPE.
		switch (mode) 
		{
			case INIT:
			{
				DatenHolder.keysForSearch = DataManager.getInstance(context).getIntendKeysWithType(arg0[0]);
				break;
			}
			case LANGUAGE:
			{
				DatenHolder.keysForSearch =  DataManager.getInstance(context).changeIntendKeyLanguage(arg0[0]);
				break;
			}
		}
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result)
	{
		if (dialog != null && dialog.isShowing()) 
		{
			dialog.dismiss();
		}
		
		Intent intent = new Intent(Config.CHANGE_INTEND_KEY_LIST);		
		context.sendBroadcast(intent);
	}
	
	/**
	 * INIT fetches keys by type; LANGUAGE asks DataManager to redo them in the changed language.
	 */
	public enum LOAD_MODE
	{
		INIT, LANGUAGE;
	}
}
