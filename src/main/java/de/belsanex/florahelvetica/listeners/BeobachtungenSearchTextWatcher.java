/*
 * After each change of the search text, afterTextChanged starts a new SearchBeobachtungen with the
 * whole current text and the mode flag given at construction. When this watcher is itself executed
 * as a SearchBeobachtungen, onPreExecute cancels the task in searchFilter and stores itself there.
 * onPostExecute clears the field only if it still holds this object.
 */
package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import de.belsanex.florahelvetica.threads.SearchBeobachtungen;

/**
 * Filtert die Beobachtungen, sobald sich der Suchbegriff geändert hat.
 * 
 */
public class BeobachtungenSearchTextWatcher extends SearchBeobachtungen
		implements TextWatcher {

	private Context context;
	/**
	 * Goes unchanged to the superclass and to every search this watcher starts, so one watcher
	 * always searches in one mode.
	 */
	private boolean isBeobachtungMode;
	private SearchBeobachtungen searchFilter;

	public BeobachtungenSearchTextWatcher(final Context context,
										  final boolean isBeobachtungMode) {
		super(context, isBeobachtungMode);
		this.context = context;
		this.isBeobachtungMode = isBeobachtungMode;
	}

	@Override
	public void afterTextChanged(Editable s) {
		SearchBeobachtungen searchFilter = new SearchBeobachtungen(context,
				isBeobachtungMode);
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
			if (searchFilter == this) {
				searchFilter = null;
			}
		}
	}
}
