/*
 * Sends a prepared CSV file to the server through WebService on a background thread, behind an
 * indeterminate progress dialog. doInBackground returns null on success or a localized error
 * message on failure. onPostExecute always deletes the file. It then either marks the observations
 * through DataManager and shows a success notice, or shows the error.
 */
package de.belsanex.florahelvetica.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.exceptions.FHWebServiceException;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.web.WebService;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.io.File;
import java.util.List;

public class ExportThread extends AsyncTask<Integer, Integer, String> {

	private Context context;
	private File attachment;
	private List<BeobachtungListeObject> beobachtungen;
	private ProgressDialog dialog;
	
	public ExportThread(Context context, List<BeobachtungListeObject> beobachtungen, File attachment) {
		this.context = context;
		this.beobachtungen = beobachtungen;
		this.attachment = attachment;
	}
	
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "", context.getString(R.string.load_export), true);
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		WebService webService = new WebService();
		String errorMessage = null; 
		try {
			webService.uploadCSV(attachment);
		} catch (FHWebServiceException e) {
			// noInternetException() picks between the no-internet text and the unknown-error text.
			errorMessage = context.getString(e.noInternetException() ? R.string.error_no_internet : R.string.error_unknow);
		}
		return errorMessage;
	}

	@Override
	protected void onPostExecute(String errorMessage) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		// The file is deleted after either outcome, so a retry needs a freshly exported CSV.
		attachment.delete();
		if(errorMessage==null) {
			// Observations are marked only when doInBackground returned no error message.
			DataManager.getInstance(context).setBeobachtungenExported(beobachtungen, false);
			UIUtils.displayNoticeDialog(context, context.getString(R.string.export_no_error));
		} else {
			UIUtils.displayNoticeDialog(context, errorMessage);
		}
	}

}
