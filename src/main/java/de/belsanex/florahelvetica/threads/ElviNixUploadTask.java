/*
 * Uploads a list of observations through ElviNixWebService while showing a horizontal progress
 * dialog that cannot be cancelled. The task registers itself as the service's
 * OnUploadStatusChangeListener, so the service sets the dialog's maximum, progress and message
 * while sendObservations runs on the worker thread. At the end, the OnUploadFinishListener is
 * called first; then the dialog closes and a success or error notice appears.
 */
package de.belsanex.florahelvetica.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.service.web.ElviNixWebService;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

public class ElviNixUploadTask extends AsyncTask<Void, Integer, Boolean> implements ElviNixWebService.OnUploadStatusChangeListener {

	private Context context;
	private List<BeobachtungListeObject> beobachtungen;
	private ProgressDialog dialog;
	private ElviNixWebService webService;
	private OnUploadFinishListener onUploadFinishListener;

	public ElviNixUploadTask(final Context context,
			final List<BeobachtungListeObject> beobachtungen, final OnUploadFinishListener onUploadFinishListener) {
		this.context = context;
		this.beobachtungen = beobachtungen;
		this.onUploadFinishListener = onUploadFinishListener;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.title_upload_dokument));
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The service is created on the worker thread with this task as its listener; its boolean
		// result goes straight to onPostExecute.
		webService = new ElviNixWebService(context, beobachtungen, this);
		return webService.sendObservations();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Called before any dialog work and whatever the result, so the listener runs even if the
		// dialog code below throws.
		onUploadFinishListener.onUploadFinished();
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result)
				UIUtils.displayNoticeDialog(context, context.getString(R.string.title_upload_success));
			else
				UIUtils.displayNoticeDialog(context, context.getString(R.string.title_upload_error));
		} catch (IllegalArgumentException e) {
			// do nothing because dialog is already destroyed
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	public void onProgressChanged(int progress) {
		dialog.setProgress(progress);
	}

	@Override
	public void onMaxProgressChanged(int progress) {
		// The parameter is the new maximum of the progress bar.
		dialog.setMax(progress);
	}

	/**
	 * Posts to the UI thread through runOnUiThread, so context must be an Activity or the cast
	 * throws ClassCastException.
	 */
	@Override
	public void onMessageChanged(final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog.setMessage(message);
				// Each new message resets the bar to 0, so every upload step starts from an empty
				// bar.
				dialog.setProgress(0);
			}
		});
	}
	
	/**
	 * Implemented by whoever starts the upload; called once from onPostExecute when the task ends.
	 */
	public interface OnUploadFinishListener {
		public void onUploadFinished();
	}

}
