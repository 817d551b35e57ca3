package de.belsanex.florahelvetica.uis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An empty drawable with 1x1 bounds.
 */
public class ImagePlaceHolder extends Drawable {

	public ImagePlaceHolder() {
		super();
		// Non-empty bounds give the placeholder a size of one pixel.
		setBounds(new Rect(0, 0, 1, 1));
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing transparent in the default SRC_OVER mode leaves the canvas unchanged.
		canvas.drawColor(Color.TRANSPARENT);
	}

	/**
	 * setter for alpha transparency. not implemented and has no effect.
	 * 
	 */
	public void setAlpha(int alpha) {
	}

	/**
	 * setter for the color filter. not implemented and has no effect.
	 * 
	 */
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * returns the -2 (TRANSPARENT) constant, since draw paints nothing.
	 * 
	 */
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}

}
