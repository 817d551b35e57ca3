/*
 * Filters DatenHolder.keysForSearch by a case-insensitive substring of the first parameter on a
 * background thread and writes the hits to DatenHolder.searchResult. It then sends a
 * SEARCH_INTEND_KEY_LIST broadcast without extras, so listeners reload from that field.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.IntendKey;
import de.belsanex.florahelvetica.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SearchIntendKey extends AsyncTask<String, Void, String> {
	private Context context;

	public SearchIntendKey(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		List<IntendKey> results = new ArrayList<IntendKey>();
		List<IntendKey> objects = DatenHolder.keysForSearch;
		for (IntendKey object : objects) {
			if (object.getName() != null
					&& object.getName().toLowerCase()
							.contains(params[0].toLowerCase())) {
				results.add(object);
			}
		}
		// The shared field gets a new list on each run; an empty query keeps every key whose name
		// is non-null.
		DatenHolder.searchResult = results;
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent(
				Config.SEARCH_INTEND_KEY_LIST);
		context.sendBroadcast(intent);
	}

}
