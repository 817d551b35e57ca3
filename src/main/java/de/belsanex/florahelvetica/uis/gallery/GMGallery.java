/*
 * Gallery that can drive a GMGalleryIndicator: the indicator is sized to the adapter's item count
 * and installed as the item-selected listener.
 */
package de.belsanex.florahelvetica.uis.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Full-screen image gallery with a dot indicator below it.
 */
@SuppressWarnings("deprecation")
public class GMGallery extends Gallery {

	public GMGallery(Context context) {
		super(context);
	}

	public GMGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called after setAdapter: the indicator gets one dot per image and follows the
	 * selected image.
	 */
	public void setGalleryIndicator(GMGalleryIndicator indicator) {
		// The count is read only once, and the indicator replaces any item-selected listener set
		// earlier.
		indicator.setCount(getAdapter().getCount());
		setOnItemSelectedListener(indicator);
	}
}
