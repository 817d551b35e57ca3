/*
 * Filters the shared species list in DatenHolder on a background thread and announces the result
 * by broadcast. doInBackground reads DatenHolder.artenForSearch, writes the matches to
 * DatenHolder.artenSearchResult and keeps the lowered query. onPostExecute then sends a
 * SEARCH_OBJECT intent carrying that query, so receivers read the result list from DatenHolder
 * once the broadcast arrives.
 */
package de.belsanex.florahelvetica.threads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SearchArten extends AsyncTask<String, Void, String> {
	private final static String SPACE = " ";
	private String searchString = "";
	private Context context;

	public SearchArten(Context context) {
		this.context = context;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected String doInBackground(String... param) {
		List<ArtenListeObject> results = new ArrayList<ArtenListeObject>();
		List<ArtenListeObject> objects = DatenHolder.artenForSearch;

		searchString = param[0].toLowerCase();
		if (searchString.length() > 0) {
			String[] searchArray = searchString.split(SPACE);
			int searchArrayLength = searchArray.length;
			for (ArtenListeObject object : objects) {
				// A query with a space is matched word by word: each query word must be a prefix
				// of the name word at the same position, e.g. "bel per" matches "Bellis perennis"
				// but not "Perennis bellis". A query without a space is a substring test on the
				// whole name.
				if (searchString.contains(SPACE)) {
					if (object == null || object.getName() == null) {
						continue;
					}
					String[] nameArray = object.getName().split(SPACE);
					// A name with fewer words than the query cannot match and is skipped.
					if (nameArray.length >= searchArrayLength) {
						boolean match = true;
						for (int i = 0; i < searchArrayLength && match; i++) {
							if (!nameArray[i].toLowerCase().startsWith(
									searchArray[i])) {
								match = false;
							}
						}
						if (match) {
							results.add(object);
						}
					}

				} else if (object != null && object.getName() != null
						&& object.getName().toLowerCase()
								.contains(searchString)) {
					results.add(object);
				}
			}
		} else {
			// An empty query makes the full source list itself, not a copy, the result.
			results = DatenHolder.artenForSearch;
		}
		DatenHolder.artenSearchResult = results;
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Intent intent = new Intent(Config.SEARCH_OBJECT);
		intent.putExtra(Config.SEARCH_STRING, searchString);
		context.sendBroadcast(intent);
	}

}
