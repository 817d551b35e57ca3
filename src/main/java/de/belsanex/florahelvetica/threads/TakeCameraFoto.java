/*
 * Post-processes a camera photo in an AsyncTask. onPreExecute shows an indeterminate progress
 * dialog, doInBackground may copy the file and then compresses it, and onPostExecute closes the
 * dialog and either broadcasts Config.GALLERY_CHANED or shows the error text it got back. A null
 * result from doInBackground means success.
 */
package de.belsanex.florahelvetica.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.FotoUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.io.File;

/**
 * Prepares the photo the camera has written to photoFile: when the photo setting asks for it, the
 * original is first copied to the public pictures folder, then the photo is compressed in place.
 * On success the gallery of the observation is told to reload, otherwise the error is shown.
 */
public class TakeCameraFoto extends AsyncTask<Boolean, Void, String> {
	protected Context context;
	private File photoFile;
	private ProgressDialog dialog;

	public TakeCameraFoto(Context context, File photoFile) {
		this.context = context;
		this.photoFile = photoFile;
	}

	public File getPhotoFile() {
		return photoFile;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "", context.getString(R.string.photoCompress), true);
	}

	@Override
	protected String doInBackground(Boolean... param) {
		try {
			// The copy is made before FotoUtils.transImage rewrites the file in place, so the
			// public copy keeps the uncompressed photo. The execute() arguments are not read.
			if (DataManager.getInstance(context).isSavingOriginalPhotoActive()) {
				File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				// The result of mkdirs is not checked; it is false when the folder already exists,
				// and copyFile runs either way.
				folder.mkdirs();
				FileUtils.copyFile(photoFile, new File(folder, photoFile.getName()));
			}
			FotoUtils.transImage(photoFile);
		} catch (UnexpectedException e) {
			Log.e("TakeCameraFoto", "TakeCameraFoto " + e);
			// On failure this returns the localized error text instead of null.
			return context.getString(R.string.unexpectedException);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String error) {
		// dismiss() can throw IllegalArgumentException once the dialog's window is detached.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			Log.e("TakeCameraFoto", "IllegalArgumentException " + e);
		}
		if (error == null) {
			context.sendBroadcast(new Intent(Config.GALLERY_CHANED));
		} else {
			UIUtils.displayNoticeDialog(context, error);
		}
	}
}
