/*
 * Variant of TakeCameraFoto that takes its picture from a Uri instead of the camera.
 * doInBackground resolves the Uri to a file through FileUtils, passing the parent's photo file,
 * and hands that file to FotoUtils.transImage.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.FotoUtils;

import java.io.File;

public class TakeGalleryFoto extends TakeCameraFoto {
	private Uri uri;

	public TakeGalleryFoto(Context context, Uri uri, File file) {
		super(context, file);
		this.uri = uri;
		Log.e("test", "TakeGalleryFoto uri " + uri + ", file " + file);
	}

	@Override
	protected String doInBackground(Boolean... param) {
		try {
			File file = FileUtils.getFileFromUri(context, uri, getPhotoFile());
			FotoUtils.transImage(file);
		} catch (UnexpectedException e) {
			Log.e("TakeGalleryFoto", "TakeGalleryFoto " + e);
			// On failure the task result is the localized unexpected-error text instead of null.
			return context.getString(R.string.unexpectedException);
		}
		return null;
	}
}
