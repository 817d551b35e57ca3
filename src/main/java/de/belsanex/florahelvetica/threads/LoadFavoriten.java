/*
 * Loads the favourites into the inherited objects list, then broadcasts CHANGE_FAVORITE_LIST with
 * the number of favourites found.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadArtenListDaten;

public class LoadFavoriten extends LoadArtenListDaten
{

	public LoadFavoriten(Context context) 
	{
		super(context);
	}
	
	@Override
	protected Void doInBackground(Integer... arg0)
	{
		DataManager dataManager = DataManager.getInstance(context);
		objects = dataManager.getFavoriten();

		return super.doInBackground(arg0);
	}
	
	@Override 
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		
		Intent intent = new Intent(Config.CHANGE_FAVORITE_LIST);
		// The count is the size of the list filled in doInBackground, so it matches the list the
		// receivers display.
		intent.putExtra(Config.FAVORITEN_COUNT, objects.size());
		context.sendBroadcast(intent);
	}
}
