/*
 * Loads the species that match the current filter, then closes the calling screen. doInBackground
 * stores the result in DatenHolder.artenSearchResult; onPostExecute hides the progress dialog,
 * sends a sticky CHANGE_OBJECT_LIST broadcast and calls onBackPressed on the context, which
 * therefore must be an Activity.
 */
package de.belsanex.florahelvetica.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;

import java.util.ArrayList;
import java.util.List;

public class LoadArtenListWithFilter extends AsyncTask<Boolean, Integer, Void>
{
	private ProgressDialog dialog;
	private Context context;
	private List<ArtenListeObject> objects = new ArrayList<ArtenListeObject>();
	
	public LoadArtenListWithFilter(Context context)
	{
		this.context = context;
	}

	@Override
	protected void onPreExecute() 
	{
		// Indeterminate progress dialog with no title, shown on the UI thread before the query
		// starts.
		dialog = ProgressDialog.show(context, "", context.getString(R.string.loadingArten), true);
	}
	
	@Override
	protected Void doInBackground(Boolean... params) 
	{		
		objects = DataManager.getInstance(context).getArtenObjectsByFilter();
		DatenHolder.artenSearchResult = objects;
		return null;
	}
	
	@Override 
	protected void onPostExecute(Void result)
	{
		if (dialog != null && dialog.isShowing()) 
		{
			dialog.dismiss();
		}
		
		Intent intent = new Intent (Config.CHANGE_OBJECT_LIST);
		intent.putExtra(Config.IS_SORTING_BY_ALPHABET, DataManager.getInstance(context).isSortingByAlphabet());
		// For example, 120 matches out of 3000 species sets the flag to true, while a filter that
		// matches all species reads as no filter.
		intent.putExtra(Config.FILTER_ACTIVE, objects.size() != DatenHolder.count); // ist Objects Size und die Anzahl der vorhandenen Arten nicht gleich, so ist anzunehmen dass ein Filter existiert
		intent.putExtra(Config.CHANGE_ADAPTER, true);
		// A sticky broadcast is kept after sending, so a receiver that registers only after this
		// screen is left still gets the updated list.
		context.sendStickyBroadcast(intent);
		
		Activity activity = (Activity) context;
		// Leaving happens after the broadcast has gone out, so the previous screen finds the new
		// list when it resumes.
		activity.onBackPressed();
	}
}
