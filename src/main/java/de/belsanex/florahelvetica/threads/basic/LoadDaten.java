/*
 * Base AsyncTask that wraps background loading in a modal progress dialog. onPreExecute shows the
 * dialog with progressDialogString, and onPostExecute dismisses it; doInBackground does nothing
 * here.
 */
package de.belsanex.florahelvetica.threads.basic;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.belsanex.florahelvetica.R;

/**
 *
 * Vaterklasse von TaskThreads
 *
 */
public abstract class LoadDaten extends AsyncTask<Integer, Integer, Integer> {
	protected Context context;
	protected ProgressDialog dialog;
	protected String progressDialogString = "";

	public LoadDaten(Context context) {
		this.context = context;
		// Subclasses may overwrite this text before execute, because it is read only in
		// onPreExecute.
		progressDialogString = context.getString(R.string.loadingDaten);
	}

	@Override
	protected void onPreExecute() {
		// Any error while showing the dialog is swallowed and leaves dialog null, which
		// onPostExecute checks.
		try {
			dialog = ProgressDialog.show(context, "", progressDialogString,
					true);
		} catch (Throwable t) {
		}
	}

	@Override
	protected Integer doInBackground(Integer... param) {
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// An IllegalArgumentException from dismiss is only logged, so the task still finishes.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			Log.e("LoadDaten", "IllegalArgumentException " + e);
		}
	}

	public Context getContext() {
		return context;
	}
}
