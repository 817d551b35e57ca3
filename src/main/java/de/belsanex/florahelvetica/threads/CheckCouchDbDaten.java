/*
 * Checks a token and password on a background thread and, only when checkUser accepts them, starts
 * synchronisation with the same pair. A blocking progress dialog is opened in onPreExecute and
 * closed in onPostExecute. doInBackground records any failure in errorString. onPostExecute shows
 * that message first; otherwise it calls the CouchbaseCallback or shows an invalid-credentials
 * notice. Callers must pass the token and the password as the first two parameters.
 */
package de.belsanex.florahelvetica.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.interfaces.CouchbaseCallback;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CheckCouchDbDaten extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "CheckLogin";
	
	protected Context context;
	protected ProgressDialog dialog;
	protected String errorString;
	private CouchbaseCallback callback;
	/**
	 * Written on the worker thread and read again in onPostExecute for the callback, which is why
	 * token and password are fields.
	 */
	private String token;
	private String password;
	private String error_no_internet;
	private String error_unknow;


	public CheckCouchDbDaten(Context context, CouchbaseCallback callback) {
		this.context = context;
		// Error texts are resolved once in the constructor, so doInBackground only copies one of
		// them into errorString.
		this.error_no_internet = context.getString(R.string.error_no_internet);
		this.error_unknow = context.getString(R.string.error_unknow);
		
		this.callback = callback;
	}

	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "", context.getString(R.string.title_dialog_active_sync), true);
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			token = params[0];
			password = params[1];
			boolean result = FHApplication.getInstance().getCouchbaseController().checkUser(token, password);
			if (result) {
				// startSync runs only after a successful check; if it throws, the catches below
				// still turn the result into false.
				FHApplication.getInstance().getCouchbaseController().startSync(context, token, password);
			}
			return result;
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "UnexpectedException " + e);
			errorString = e.getMessage();
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException " + e);
			errorString = error_unknow;
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
			errorString = error_no_internet;
		} catch (UnexpectedException e) {
			Log.e(TAG, "UnexpectedException " + e);
			errorString = e.getMessage();
		}
		// Reached only after a caught exception; if that exception's message is null, errorString
		// stays empty and onPostExecute falls through to the invalid-credentials notice.
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		dismissDialog();
		// When the task is cancelled or context is null, the dialog is still dismissed above but
		// no notice or callback follows.
		if (!isCancelled() && context != null) {
			if (errorString != null && errorString.length() > 0) {
				UIUtils.displayNoticeDialog(context, errorString);
			} else {
				if (result) {
					callback.onTokenSuccess(token, password);
				} else {
					UIUtils.displayNoticeDialog(context, context.getString(R.string.error_couch_db_invalid_username_password));
				}
			}
		}
	}
	
	protected void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			Log.e("LoadArten", "IllegalArgumentException " + e);
		}
	}
}
