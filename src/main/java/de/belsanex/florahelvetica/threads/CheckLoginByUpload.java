/*
 * Uses the CheckLogin credential check as a gate for uploading observations. When the login
 * succeeds, it starts an ElviNixUploadTask with the given observations and finish listener.
 * Otherwise it shows the recorded error or the invalid-credentials notice.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

public class CheckLoginByUpload extends CheckLogin {

	List<BeobachtungListeObject> beobachtungen;
	ElviNixUploadTask.OnUploadFinishListener onUploadFinishListener;
	
	public CheckLoginByUpload(Context context,
			List<BeobachtungListeObject> beobachtungen, ElviNixUploadTask.OnUploadFinishListener onUploadFinishListener) {
		super(context);
		this.beobachtungen = beobachtungen;
		this.onUploadFinishListener = onUploadFinishListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog built by the parent's onPreExecute is made non-cancelable, so the user cannot
		// dismiss it during the check.
		dialog.setCancelable(false);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissDialog();
		if (!isCancelled()) {
			if(result) {
				// Started from onPostExecute, so the upload begins only after the login dialog has
				// been dismissed.
				new ElviNixUploadTask(context, beobachtungen, onUploadFinishListener).execute();
			} else {
				if (errorString != null && errorString.length() > 0) {
					UIUtils.displayNoticeDialog(context, errorString);
				} else {
					UIUtils.displayNoticeDialog(context, context.getString(R.string.error_invalid_username_password));
				}
			}
		}
	}
}
