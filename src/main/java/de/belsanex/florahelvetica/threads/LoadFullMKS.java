/*
 * Loads the multi-access key list into DatenHolder.multiAccessKeys in the background, then
 * broadcasts CHANGE_FULL_MKS_LIST without extras. Receivers read the keys from DatenHolder.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;

public class LoadFullMKS extends LoadDaten
{

	public LoadFullMKS(Context context)
	{
		super(context);
	}

	@Override
	protected Integer doInBackground(Integer... arg0)
	{
		DatenHolder.multiAccessKeys = DataManager.getInstance(context).getMultiAccessList();
		
		return super.doInBackground(arg0);
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		
		context.sendBroadcast(new Intent(Config.CHANGE_FULL_MKS_LIST));
	}

}
