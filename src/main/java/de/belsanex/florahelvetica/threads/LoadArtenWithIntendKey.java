/*
 * Takes an already loaded species list, passes it to DataManager.changeLanguage in the background
 * and then broadcasts CHANGE_OBJECT_LIST. The broadcast asks receivers not to change their
 * adapter.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadArtenListDaten;

import java.util.List;

public class LoadArtenWithIntendKey extends LoadArtenListDaten
{

	public LoadArtenWithIntendKey(Context context, List<ArtenListeObject> objects) 
	{
		super(context);
		// Sets the inherited list that doInBackground passes to changeLanguage.
		this.objects = objects;
	}
	
	@Override
	protected Void doInBackground(Integer... arg0)
	{
		DataManager.getInstance(context).changeLanguage(objects);
		return super.doInBackground(arg0);
	}
	
	@Override 
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		
		Intent intent = new Intent(Config.CHANGE_OBJECT_LIST);
		// False here, unlike the sort task's true, so receivers keep their existing adapter.
		intent.putExtra(Config.CHANGE_ADAPTER, false);
		context.sendBroadcast(intent);
	}
}
