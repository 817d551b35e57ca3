/*
 * Passes a bitmap through AsyncTask so that setImageBitmap runs in onPostExecute on the UI thread;
 * the background step only returns the bitmap held since construction.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Puts an already loaded bitmap into an ImageView from the UI thread. It shows no dialog, since
 * galleries start one for every item.
 */
public class LoadImageViewTask extends AsyncTask<Integer, Void, Bitmap> {
	private ImageView imageView;
	private Bitmap bitmap;

	public LoadImageViewTask(Context context, ImageView imageView, Bitmap bitmap) {
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		// No work happens off the UI thread here, and the execute() arguments are not read.
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
	}
}
