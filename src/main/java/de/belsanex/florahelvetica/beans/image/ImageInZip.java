/*
 * An FHImage whose bitmap comes from BitmapCache.loadImage by file name; isImageInSD answers
 * false, which separates it from ImageInSD for callers.
 */
package de.belsanex.florahelvetica.beans.image;

import android.content.Context;
import android.graphics.Bitmap;

import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.service.cache.BitmapCache;

public class ImageInZip extends FHImage {

	private static final long serialVersionUID = -4884817420823155723L;

	public ImageInZip(String nrFile) {
		super(nrFile);
	}

	@Override
	public boolean isImageInSD() {
		return false;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		return BitmapCache.getInstance().loadImage(context, this.fileName);
	}
}
