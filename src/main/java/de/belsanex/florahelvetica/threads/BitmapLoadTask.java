/*
 * Fetches a map bitmap from BitmapCache on a background thread and sets it on the ImageView in
 * onPostExecute, on the UI thread.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.utils.RegionMapUtils;

/**
 * Loads a region map off the UI thread and sets it on the ImageView. The drawable is either given
 * to execute() or, for a region overlay, looked up by the localized region name.
 */
public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
	private Context context;
	private ImageView imageView;
	private String key;

	public BitmapLoadTask(Context context, ImageView imageView) {
		this(context, imageView, null);
	}

	public BitmapLoadTask(Context context, ImageView imageView, String key) {
		this.context = context;
		this.imageView = imageView;
		this.key = key;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		// With a key, the id is looked up under that key in the map returned by
		// RegionMapUtils.initDrawableId(), and params is not read; without a key, the first
		// execute() argument is the id.
		int id = key == null ? params[0] : RegionMapUtils.getInstance(context).initDrawableId().get(key);
		return BitmapCache.getInstance().getMapBitmap(context, id);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// setImageBitmap wraps it in a BitmapDrawable, which RegionMapUtils reads for hit tests.
		imageView.setImageBitmap(bitmap);
	}
}
