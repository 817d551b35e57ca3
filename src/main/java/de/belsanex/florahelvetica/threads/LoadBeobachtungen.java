/*
 * Loads, sorts and publishes the observation list. doInBackground queries DataManager only when no
 * list was supplied or init is set, always sorts by the date-or-other order setting, and stores
 * the result in DatenHolder.beobachtungenForSearch. onPostExecute then sends
 * CHANGE_BEOBACHTUNGEN_LIST without extras, so receivers read the list from DatenHolder.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadArten;
import de.belsanex.florahelvetica.utils.ListDatenUtils;

import java.util.List;

public class LoadBeobachtungen extends LoadArten
{

	private List<BeobachtungListeObject> objects;
	private BeobachtungenActivity.ListMode mode;
	private boolean init, isBeobachtungMode;
	
	public LoadBeobachtungen(Context context, List<BeobachtungListeObject> objects, boolean init, BeobachtungenActivity.ListMode mode, boolean isBeobachtungMode) 
	{
		super(context);
		this.objects = objects;
		this.isBeobachtungMode = isBeobachtungMode;
		this.init = init;
		this.mode = mode;
	}
	
	@Override
	protected Void doInBackground(Integer... arg0)
	{
		// A list passed in is reused and only re-sorted, which skips the database query; a null
		// list or init forces a fresh load for mode and isBeobachtungMode.
		if(objects == null || init == true)
		{
			objects = DataManager.getInstance(context).getAllBeobachtungen(mode, isBeobachtungMode);
		}
		
		// Sorting runs on every execution, so a change to the order setting takes effect even for
		// a reused list.
		objects = ListDatenUtils.sortBeobachtungen(context, objects, DataManager.getInstance(context).isOrderByDate());
		DatenHolder.beobachtungenForSearch = objects;
		return super.doInBackground(arg0);
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		context.sendBroadcast(new Intent(Config.CHANGE_BEOBACHTUNGEN_LIST));
	}
}
