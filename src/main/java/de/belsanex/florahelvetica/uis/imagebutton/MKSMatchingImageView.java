/*
 * Draws a weighting image and a "matching/total" text for how many plants fit the chosen keys.
 * setCount clamps and stores the two numbers and derives their ratio. onDraw asks PaintWeighting
 * for a drawable matching that ratio, decodes it and paints the text over it.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.belsanex.florahelvetica.utils.PaintWeighting;
import de.belsanex.florahelvetica.utils.UIUtils;

/**
 * ImageView shows how many plants match the MKS-keys, as text and as a weighting image.
 */
public class MKSMatchingImageView extends ImageView {
	private final Paint paint;
	private int count;
	private int matchingCount;
	private double discriminantCapacity;
	private int textSize;
	private int startX;
	private int startDefault;
	private int startForLongTexts;

	/**
	 * @see android.widget.ImageView#ImageView(Context)
	 */
	public MKSMatchingImageView(final Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The ratio stays 1.0 until setCount is first called.
		discriminantCapacity = 1.0f;
		init(context);
	}

	/**
	 * @see android.widget.ImageView#ImageView(Context, AttributeSet)
	 */
	public MKSMatchingImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		discriminantCapacity = 1.0f;
		init(context);
	}

	/**
	 * @see android.widget.ImageView#ImageView(Context, AttributeSet, int)
	 */
	public MKSMatchingImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		discriminantCapacity = 1.0f;
		init(context);
	}

	private void init(final Context context) {
		// UIUtils.getPixels converts the text size and both image offsets once, so the offsets are
		// already in pixels when drawn.
		textSize = UIUtils.getPixels(context, 18);
		startDefault = UIUtils.getPixels(context, 10);
		startForLongTexts = UIUtils.getPixels(context, 12);
	}

	public void setCount(int matchingCount, final int count) {
		// A match count above the total is clamped, so 12 of 10 is shown as 10/10 with ratio 1.0.
		if (matchingCount > count) {
			matchingCount = count;
		}

		this.matchingCount = matchingCount;
		this.count = count;
		// A total of 10 or more, which makes the text longer, shifts the image right to
		// startForLongTexts.
		startX = (count >= 10) ? startForLongTexts : startDefault;
		// For example, 3 of 12 gives 0.25. The division is floating point, so a total of 0 throws
		// nothing and 0/0 yields NaN.
		discriminantCapacity = Integer.valueOf(matchingCount).doubleValue() / Integer.valueOf(count).doubleValue();
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(final Canvas canvas) {
		// Decoded again on every draw, which is why the allocation lint warning is suppressed.
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), PaintWeighting
				.getDrawableWeighting(discriminantCapacity));
		canvas.drawBitmap(bitmap, startX, startDefault, null);

		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);

		// The baseline sits textSize below the top-left corner, so the text, for example "3/12",
		// fits in the first text line.
		canvas.drawText(matchingCount + "/" + count, 0, textSize, paint);
	}
}
