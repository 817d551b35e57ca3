/*
 * Compacts the Couchbase database on LoadDaten's background thread, showing the compaction text as
 * the progress message.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;

public class CouchbaseCompactTask extends LoadDaten {

	public CouchbaseCompactTask(Context context) {
		super(context);
		progressDialogString = context.getResources().getString(R.string.compact_couchbase);
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Compaction finishes before the parent's doInBackground runs, and the parent's result is
		// returned unchanged.
		FHApplication.getInstance().getCouchbaseController().compactDatabase(getContext());
		return super.doInBackground(params);
	}
	
}
