/*
 * After every change of the search text, afterTextChanged starts a new SearchIntendKey with the
 * whole current text. The class also extends SearchIntendKey. When this watcher is itself
 * executed, onPreExecute cancels the task held in searchKey and stores itself there, and
 * onPostExecute clears the field only while it still points to this object.
 */
package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import de.belsanex.florahelvetica.threads.SearchIntendKey;

public class IntendKeySearchTextWatcher extends SearchIntendKey implements
		TextWatcher {

	private Context context;
	private SearchIntendKey searchKey;

	public IntendKeySearchTextWatcher(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
		SearchIntendKey searchKey = new SearchIntendKey(context);
		searchKey.execute(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
	
	@Override
	protected void onPreExecute() {
		synchronized (this) {
			super.onPreExecute();
			if (searchKey != null) {
				searchKey.cancel(true);
			}
		}
		searchKey = this;
	}

	@Override
	protected void onPostExecute(final String result) {
		synchronized (this) {
			super.onPostExecute(result);
			if (searchKey == this) {
				searchKey = null;
			}
		}
	}
}
