/*
 * ImageView preset as a Gallery item: its Gallery.LayoutParams fill the gallery, and FIT_CENTER
 * scales the image while keeping its aspect ratio.
 */
package de.belsanex.florahelvetica.uis.gallery;

import android.content.Context;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One image of the GMGallery: fills the gallery and shows the whole picture.
 */
@SuppressWarnings("deprecation")
public class GMGalleryImage extends ImageView {

	public GMGalleryImage(Context context) {
		super(context);
		setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		setScaleType(ScaleType.FIT_CENTER);
	}
}
