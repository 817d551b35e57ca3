/*
 * Loads the species list for the multi-access key in the background and lets the user cancel the
 * wait. The isFullKey and init flags choose one of four DataManager calls; the result is stored as
 * both DatenHolder.artenList and artenForSearch. Cancelling the progress dialog cancels the task,
 * and CHANGE_MKS_ARTEN_LIST is broadcast only for runs that were not cancelled.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadArten;

public class LoadMKSArtenList extends LoadArten implements DialogInterface.OnCancelListener
{
	private boolean init, isFullKey;
	
	public LoadMKSArtenList(Context context, boolean init, boolean isFullKey) 
	{
		super(context);
		
		this.init = init;
		this.isFullKey = isFullKey;
	}
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Configured after super.onPreExecute, the dialog can be cancelled with the back key but
		// not by touching outside it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	    dialog.setOnCancelListener(this);
	}
	

	@Override
	protected Void doInBackground(Integer... arg0)
	{
		if(isFullKey)
		{
			// init fetches a fresh list; otherwise the existing list is redone in the current
			// language.
			DatenHolder.artenList = (init) ? DataManager.getInstance(context).getFullMultiaccessArtenListe() : DataManager.getInstance(context).changeFullMultiaccessArtenListeLanguage();
		}
		else
		{
			DatenHolder.artenList = (init) ? DataManager.getInstance(context).getMultiaccessArtenListe() : DataManager.getInstance(context).changeMultiaccessArtenListeLanguage();
		}
		
		// Both fields refer to the same list, so search starts from the full result.
		DatenHolder.artenForSearch = DatenHolder.artenList;
		
		return super.doInBackground(arg0);
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		// AsyncTask normally calls onCancelled instead of this method for a cancelled task; the
		// check keeps a cancelled run from broadcasting.
		if(!isCancelled())
		{
			context.sendBroadcast(new Intent(Config.CHANGE_MKS_ARTEN_LIST));
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Passing true lets the background thread be interrupted as well as marking the task
		// cancelled.
		cancel(true);
	}

}
