/*
 * Each change of the search text makes afterTextChanged start a new SearchFilterString with the
 * whole current text. This watcher is also a SearchFilterString. When it runs as one, onPreExecute
 * cancels the task stored in searchFilter and puts itself in that field.
 */
package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import de.belsanex.florahelvetica.threads.SearchFilterString;

/**
 * Startet die Filtersuche, sobald sich der Suchbegriff geändert hat.
 * 
 */
public class FilterStringTextWatcher extends SearchFilterString implements
		TextWatcher {

	private Context context;
	private SearchFilterString searchFilter;

	public FilterStringTextWatcher(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
		SearchFilterString searchFilter = new SearchFilterString(context);
		searchFilter.execute(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onPreExecute() {
		synchronized (this) {
			super.onPreExecute();
			if (searchFilter != null) {
				searchFilter.cancel(true);
			}
		}
		searchFilter = this;
	}

	@Override
	protected void onPostExecute(final String result) {
		synchronized (this) {
			super.onPostExecute(result);
			// The identity check leaves the field alone when it already holds a different task.
			if (searchFilter == this) {
				searchFilter = null;
			}
		}
	}
}
