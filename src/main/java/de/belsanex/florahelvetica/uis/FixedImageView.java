/*
 * ImageView whose measured height follows the drawable's aspect ratio at the width the parent
 * offers.
 */
package de.belsanex.florahelvetica.uis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height in the image's own aspect ratio, so a
 * legend is shown whole and undistorted.
 */
public class FixedImageView extends ImageView {

	public FixedImageView(Context context) {
		super(context);
	}

	public FixedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// Falls back to normal measuring when there is nothing to scale by: no drawable, a
		// drawable without a positive intrinsic width, or an UNSPECIFIED width spec, whose size
		// gives no usable width.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer arithmetic with the multiplication first: width 1000 with a 400x300 image gives
		// 1000*300/400 = 750. The height spec is not consulted, so the result may exceed it.
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
