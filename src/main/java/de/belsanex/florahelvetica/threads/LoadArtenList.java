/*
 * Loads the species list in one of several orders in the background and announces the new list by
 * broadcast. The SortMode passed at construction selects the DataManager query that fills the
 * inherited objects list and decides the alphabetical flag; onPostExecute then sends
 * CHANGE_OBJECT_LIST with that flag, the filter state and a request to change the adapter.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadArtenListDaten;

public class LoadArtenList extends LoadArtenListDaten
{
	
	public enum SortMode
	{
		LANGUAGE, 
		ALPHABET, 
		BOOK, 
		INIT, 
		INTEND_KEY;
	}
	
	private SortMode mode;
	private boolean isFilterActive;
	/**
	 * Stays false for LANGUAGE and INTEND_KEY because only ALPHABET, BOOK and INIT assign it.
	 */
	private boolean isSortingByAlphabet;
	
	public LoadArtenList(Context context, boolean isFilterActive, SortMode mode)
	{
		super(context);
	    this.mode = mode;
	    this.isFilterActive = isFilterActive;
	}
	
	@Override
	protected Void doInBackground(Integer... arg0) 
	{
		DataManager dataManager = DataManager.getInstance(context);

		switch (mode) 
		{					
			case LANGUAGE:
			{
				objects = dataManager.sortArtenListByName(isFilterActive);
				break;
			}
			case ALPHABET:
			{
				// ALPHABET and BOOK run the same query and differ only in the flag sent to
				// receivers.
				objects = dataManager.sortArtenListByOrder(isFilterActive);	
				isSortingByAlphabet = true;
				break;
			}
			case BOOK:
			{
				objects = dataManager.sortArtenListByOrder(isFilterActive);
				isSortingByAlphabet = false;
				break;
			}
			case INIT:
			{	
				objects = dataManager.initArtenList();
				// INIT takes the flag from DataManager's stored setting instead of from the mode.
				isSortingByAlphabet = dataManager.isSortingByAlphabet();
				break;
			}
			case INTEND_KEY:
			{
				// INTEND_KEY needs execute to be called with at least one Integer, the key passed
				// to the query.
				objects = dataManager.getArtenObjectsWithIntendKey(arg0[0]);
				break;
			}
		}
				
		return super.doInBackground(arg0);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		Intent intent = new Intent(Config.CHANGE_OBJECT_LIST);
		// LANGUAGE sends no sorting flag, so receivers keep whatever ordering they already show.
		if(!mode.equals(SortMode.LANGUAGE))
		{
			intent.putExtra(Config.IS_SORTING_BY_ALPHABET, isSortingByAlphabet);
		}
		intent.putExtra(Config.CHANGE_ADAPTER, true);
		intent.putExtra(Config.FILTER_ACTIVE, isFilterActive);
		context.sendBroadcast(intent);
	}
	
}
