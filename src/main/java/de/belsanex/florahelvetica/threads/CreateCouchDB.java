/*
 * Starts synchronisation for a token and password on a background thread without checking them
 * first. When no error was recorded, it hands the pair to the CouchbaseCallback. It follows the
 * same dialog and errorString pattern as the credential-checking tasks.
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

public class CreateCouchDB extends AsyncTask<String, Void, Boolean> {

	protected ProgressDialog dialog;
	protected String errorString;
	private CouchbaseCallback callback;
	private String token;
	private String password;
	private String error_no_internet;
	private String error_unknow;
	private Context context;


	public CreateCouchDB(Context context, CouchbaseCallback callback) {
		this.error_no_internet = context.getString(R.string.error_no_internet);
		this.error_unknow = context.getString(R.string.error_unknow);
		
		this.context = context;
		this.callback = callback;
	}

	@Override 
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "", context.getString(R.string.title_dialog_active_sync), true);
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// Reading the parameters sits outside the try, whose catches cover only the three checked
		// exceptions of startSync.
		token = params[0];
		password = params[1];
		try {
			FHApplication.getInstance().getCouchbaseController().startSync(context, token, password);
		} catch (ClientProtocolException e) {
			errorString = error_unknow;
		} catch (IOException e) {
			errorString = error_no_internet;
		} catch (UnexpectedException e) {
			errorString = e.getMessage();
		}
		// The result is true on every path, so only errorString tells whether startSync failed;
		// onPostExecute checks it before the result.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		dismissDialog();
		// A cancelled task or a null context only dismisses the dialog.
		if (!isCancelled() && context != null) {
			if (errorString != null && errorString.length() > 0) {
				UIUtils.displayNoticeDialog(context, errorString);
			} else if (result && context != null){
				callback.onTokenSuccess(token, password);
			} else {
				UIUtils.displayNoticeDialog(context, error_unknow);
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
