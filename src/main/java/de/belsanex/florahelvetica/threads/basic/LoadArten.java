/*
 * Base AsyncTask for list loaders. It opens a progress dialog before the background work and
 * closes it afterwards; the loading itself is left to a subclass's doInBackground.
 */
package de.belsanex.florahelvetica.threads.basic;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.belsanex.florahelvetica.R;

/**
 * Vaterklasse der Listen-Loader: zeigt während des Ladens einen Fortschrittsdialog, das Ergebnis
 * liegt danach in DatenHolder.
 */
public abstract class LoadArten extends AsyncTask<Integer, Integer, Void> {
	protected Context context;
	protected ProgressDialog dialog;

	public LoadArten(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// Subclasses configure the dialog right after this call, so it is always created here.
		dialog = ProgressDialog.show(context, "", context.getString(R.string.loadingArten), true);
	}

	@Override
	protected Void doInBackground(Integer... param) {
		// The base class does no loading and returns at once.
		return null;
	}

	/**
	 * A subclass that overrides this must call super, or the dialog stays open.
	 */
	@Override
	protected void onPostExecute(Void result) {
		// dismiss() can throw IllegalArgumentException once the dialog's window is detached.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			Log.e("LoadArten", "IllegalArgumentException " + e);
		}
	}
}
