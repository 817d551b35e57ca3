/*
 * Prepares the multi-access key screen and reports its starting state by broadcast. doInBackground
 * first initializes the keys, then either resets filter and key selection or restores the saved
 * filter and selected sub-keys. It works out which list positions to open and how many species
 * remain, and onPostExecute sends INIT_MKS with the filter flag, the positions and the count.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.activities.FilterActivity;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;
import de.belsanex.florahelvetica.utils.SerializeService;

import java.util.ArrayList;
import java.util.List;

public class LoadMKS extends LoadDaten
{

	private boolean initNewKeys;
	/**
	 * Starts as an empty list, so a reset sends an empty POSITION list.
	 */
	private ArrayList<Integer> listHasToOpen = new ArrayList<Integer>();
	private int count;
	private boolean filterActive;
	
	public LoadMKS(Context context, boolean initNewKeys)
	{
		super(context);
		this.initNewKeys = initNewKeys;
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		DataManager dataManager = DataManager.getInstance(context);
		MKSService.getInstance().initKeys(context);
		
		filterActive = dataManager.isMultiAccessFilterActive();
		// Without an active filter, stale filter data is cleared before any key state is restored.
		if(!filterActive)
		{
			dataManager.clearMultiAccessFilter();
		}
		
		if (initNewKeys)
		{	
			dataManager.clearMultiAccessFilter();
			dataManager.clearMultiAccessKeys();
			
			// A reset shows the full species total, e.g. countMKS, and reports the filter as
			// inactive.
			count = DatenHolder.countMKS;
			filterActive = false;
		}
		else
		{
			// read filter
			SerializeService.readFilterFromSD(context, FilterActivity.FilterMode.MKS);
			// saved key ids
			List<Integer> ids = dataManager.getSavedMultiaccessIds();
			
			MKSService mksService = MKSService.getInstance();
			
			//set Filter
			if(ids != null)
			{
				for(int id : ids)
				{
					// Each saved sub-key id is marked active before the keys are rebuilt, so
					// initKeys(context, ids) sees the restored selection.
					mksService.setSubKeyActive(id, true);
				}
			}
						
			// init Keys
			listHasToOpen = MKSService.getInstance().initKeys(context, ids);
			
			// Saved ids narrow the result, so the current count is used; with no ids the full
			// total applies.
			if(ids != null && ids.size() > 0)
			{
				count = dataManager.getCurrentCount();
			}
			else
			{
				count = DatenHolder.countMKS;
			}

			// An active filter always takes the current count, even with no saved ids, e.g. ids
			// null plus an active filter gives getCurrentCount rather than countMKS.
			if(filterActive)
			{
				count = dataManager.getCurrentCount();
			}
		}

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);

		Intent intent = new Intent(Config.INIT_MKS);
		intent.putExtra(Config.FILTER_ACTIVE, filterActive);
		intent.putIntegerArrayListExtra(Config.POSITION, listHasToOpen);
		intent.putExtra(Config.COUNT, count);
		context.sendBroadcast(intent);
	}
}
