/*
 * Shows the multi-access protocol in an expandable list. doInBackground fetches the full or normal
 * protocol keys and builds the adapter off the UI thread; onPostExecute attaches the adapter on
 * the UI thread and opens every group.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.widget.ExpandableListView;

import de.belsanex.florahelvetica.adapters.MKSProtokollAdapter;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;

import java.util.List;

public class LoadMKSProtokoll extends LoadDaten
{
	private ExpandableListView listView;
	private MKSProtokollAdapter adapter;
	private boolean isFullMKS;
	

	public LoadMKSProtokoll(Context context, ExpandableListView listView, boolean isFullMKS)
	{
		super(context);
		this.listView = listView;
		this.isFullMKS = isFullMKS;
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		List<MultiAccessKey> keys;
		if(isFullMKS)
		{
			keys = DataManager.getInstance(context).getFullMKSProtokoll();
		}
		else
		{
			keys = DataManager.getInstance(context).getMKSProtokoll();		
		}

		// Only the adapter is built here; it is attached to the list view in onPostExecute on the
		// UI thread.
		adapter = new MKSProtokollAdapter(context, keys, isFullMKS);
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		this.listView.setAdapter(adapter);
		
		int count = adapter.getGroupCount();
		// Expands every group the adapter reports, e.g. 3 groups expand indices 0, 1 and 2.
		for(int i = 0; i < count; i++)
		{
			listView.expandGroup(i); 
		}	
	}
}
