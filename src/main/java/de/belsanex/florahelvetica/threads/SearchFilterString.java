/*
 * Runs a case-insensitive substring search over DatenHolder.filterStringForSearch on a background
 * thread, stores the hits in DatenHolder.filterStringSearchResult and then broadcasts
 * SEARCH_FILTER_STRING with the query attached.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterString extends AsyncTask<String, Void, String> {
	private String searchString = "";
	private Context context;

	public SearchFilterString(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		List<FilterString> results = new ArrayList<FilterString>();
		List<FilterString> objects = DatenHolder.filterStringForSearch;
		// Kept as typed rather than lowered, because onPostExecute sends it with the broadcast;
		// the comparison lowers both sides for each object.
		searchString = params[0];
		for (FilterString object : objects) {
			if (object.getName() != null
					&& object.getName().toLowerCase()
							.contains(params[0].toLowerCase())) {
				results.add(object);
			}
		}
		DatenHolder.filterStringSearchResult = results;
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent(
				Config.SEARCH_FILTER_STRING);
		intent.putExtra(Config.SEARCH_STRING, searchString);
		context.sendBroadcast(intent);
	}

}
