/*
 * Supplies gallery cells for a list of image path strings. getView reuses a recycled
 * GMGalleryImage through the ViewHolder stored in its tag, then fetches the bitmap from the
 * BitmapCache singleton. The loader is the SD card loader or loadImage, chosen once by the flag
 * passed to the constructor. getItem and getItemId return null and 0, so positions carry no item
 * identity, and the count is read live from the list.
 */
package de.belsanex.florahelvetica.uis.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.belsanex.florahelvetica.service.cache.BitmapCache;

import java.util.List;

public class GMGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<String> images;
	/**
	 * Picks which BitmapCache loader getView uses; the same choice applies to every position.
	 */
	private boolean imageInSd;

	public GMGalleryAdapter(Context context, List<String> images, boolean imageInSd) {
		this.context = context;
		this.images = images;
		this.imageInSd = imageInSd;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// Read from the list on each call, so the list must not shrink below a position the
		// gallery may still request.
		return images.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a missing view creates a new image and attaches a holder; a reused view must come
		// from this adapter, because its tag is cast back to ViewHolder.
		if (convertView == null) {
			convertView = new GMGalleryImage(context);
			holder = new ViewHolder();
			holder.imageView = (GMGalleryImage) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Bitmap bmp;
		if (imageInSd) {
			bmp = BitmapCache.getInstance().loadBitmapFromSD(context, images.get(position));
		} else {
			bmp = BitmapCache.getInstance().loadImage(context, images.get(position));
		}
		
		if (bmp != null) {
			holder.imageView.setImageBitmap(bmp);
		} else {
			// A recycled view must not keep the picture of another position.
			holder.imageView.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * inner class for better performance
	 */
	class ViewHolder {
		GMGalleryImage imageView;
	}
}
