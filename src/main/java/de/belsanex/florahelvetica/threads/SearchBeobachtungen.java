/*
 * Searches the shared observation list in DatenHolder for a query on a background thread and
 * signals completion with a SEARCH_BEOBACHTUNGEN broadcast. The matches are stored in
 * DatenHolder.beobachtungenSearchResult for receivers to read, and the broadcast itself carries no
 * data.
 */
package de.belsanex.florahelvetica.threads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SearchBeobachtungen extends AsyncTask<String, Void, String> {
	private Context context;
	/**
	 * When true, the find location is left out of the search, so only name and comment are
	 * checked.
	 */
	private boolean isBeobachtungMode;

	public SearchBeobachtungen(Context context, boolean isBeobachtungMode) {
		this.context = context;
		this.isBeobachtungMode = isBeobachtungMode;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected String doInBackground(String... param) {
		List<BeobachtungListeObject> results = new ArrayList<BeobachtungListeObject>();
		List<BeobachtungListeObject> objects = DatenHolder.beobachtungenForSearch;
		for (BeobachtungListeObject object : objects) {
			// Case-insensitive substring test on name, then comment, then find location. The
			// else-if chain adds each object at most once even when several fields match. An empty
			// query is contained in any string, so it keeps each object with at least one non-null
			// searched field.
			if (object.getName() != null
					&& object.getName().toLowerCase()
							.contains(param[0].toLowerCase())) {
				results.add(object);
			} else if (object.getComment() != null
					&& object.getComment().toLowerCase()
							.contains(param[0].toLowerCase())) {
				results.add(object);
			} else if (!isBeobachtungMode && object.getFundOrt() != null
					&& object.getFundOrt().toLowerCase()
							.contains(param[0].toLowerCase())) {
				results.add(object);
			}
		}
		DatenHolder.beobachtungenSearchResult = results;
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		context.sendBroadcast(new Intent(
				Config.SEARCH_BEOBACHTUNGEN));
	}

}
