/*
 * Checks a user name and password through ElviNixWebService on a background thread and reports the
 * outcome in a notice dialog. The progress dialog, errorString and dismissDialog are protected so
 * subclasses such as CheckLoginByUpload can reuse the check and replace only what happens
 * afterwards.
 */
package de.belsanex.florahelvetica.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.web.ElviNixWebService;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.io.IOException;

public class CheckLogin extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "CheckLogin";
	
	protected Context context;
	protected ProgressDialog dialog;
	protected String errorString;

	private String error_no_internet;
	private String error_unknow;


	public CheckLogin(Context context) {
		this.context = context;
		this.error_no_internet = context.getString(R.string.error_no_internet);
		this.error_unknow = context.getString(R.string.error_unknow);
		
	}

	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "", context.getString(R.string.title_check_login), true);
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			// params[0] and params[1] are passed on as user name and password; fewer than two
			// parameters throws an ArrayIndexOutOfBoundsException, which is not caught here.
			return ElviNixWebService.login(context, params[0], params[1]);
		} catch (IOException e) {
			// Any IOException becomes the no-internet text; an UnexpectedException becomes the
			// unknown-error text.
			Log.e(TAG, "UnexpectedException " + e);
			errorString = error_no_internet;
		} catch (UnexpectedException e) {
			Log.e(TAG, "UnexpectedException " + e);
			errorString = error_unknow;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissDialog();
		if (!isCancelled() && context != null) {
			if (errorString != null && errorString.length() > 0) {
				UIUtils.displayNoticeDialog(context, errorString);
			} else {
				// With no recorded error, true shows the verified notice and false the invalid
				// user name or password notice.
				UIUtils.displayNoticeDialog(context, context.getString(result ? R.string.title_login_verified : R.string.error_invalid_username_password));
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
