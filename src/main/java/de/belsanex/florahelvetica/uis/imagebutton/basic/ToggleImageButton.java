/*
 * Abstract ImageView that records the last resource id passed to setImageResource and returns it
 * from getImageResource.
 */
package de.belsanex.florahelvetica.uis.imagebutton.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the toggle buttons: remembers the image resource it shows, so a subclass can tell its
 * state from getImageResource(). An image set in XML is not recorded; 0 is returned until
 * setImageResource(int) is called.
 */
public abstract class ToggleImageButton extends ImageView {

	private int imageResource;

	public ToggleImageButton(Context context) {
		super(context);
	}

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageResource(int resId) {
		// Images set through setImageDrawable or setImageBitmap leave the recorded id unchanged.
		this.imageResource = resId;
		super.setImageResource(resId);
	}

	public int getImageResource() {
		return imageResource;
	}
}
