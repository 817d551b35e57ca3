/*
 * ImageView drawn through its own Matrix (ScaleType.MATRIX) with pinch zoom, one-finger panning
 * and tap-to-click. fitImage resets the matrix whenever the drawable or the view size changes. The
 * scale listener and the move handler then edit that same matrix, and each edit passes through
 * keepInView. The zoom field tracks the scale relative to the fitted state and gates panning.
 */
package de.belsanex.florahelvetica.uis;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Full-screen image that is fitted to the view and can be zoomed with two fingers, between the
 * fitted size and maxZoom times it, and moved while zoomed. A single tap still clicks.
 */
public class MyTouchImageView extends ImageView {

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	private int touchSlop;

	/** zoom relative to the fitted image */
	private float zoom = 1f;
	/**
	 * Upper bound of zoom, changeable through setMaxZoom; the lower bound 1 is the fitted size.
	 */
	private float maxZoom = 3f;

	private float lastX, lastY, downX, downY;
	private boolean isTap;

	public MyTouchImageView(Context context) {
		super(context);
		init(context);
	}

	public MyTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The gesture's factor is limited by clamping the resulting zoom. At zoom 2.5 with
				// maxZoom 3, a factor of 1.5 becomes 3/2.5 = 1.2; at zoom 1 a shrinking pinch
				// gives factor 1.
				float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Shows the whole image centred, without zoom.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// matrix is still null while the ImageView constructor sets an XML image
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit. A 2000x1000 image in a 1080x1920 view gets
		// scale 0.54, is 1080x540 on screen, and is shifted down by (1920-540)/2 = 690.
		float scale = Math.min(getWidth() / width, getHeight() / height);
		zoom = 1f;
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
		setImageMatrix(matrix);
	}

	/**
	 * A side smaller than the view is centred; a larger one may not leave a gap at its edges.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// Maps the image bounds through the current matrix to get the on-screen rectangle, then
		// shifts each axis by its correction.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Shift for one axis, shown for a 1080 px view. A 1000 px image at 100..1100 moves by
	 * (1080-1000)/2-100 = -60. A wider image at 50..2000 moves by -50. One at -1000..900 moves by
	 * 180. An image that already covers the view gets 0.
	 */
	private static float correction(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first, so it sees the whole gesture. Always
		// returning true keeps this view receiving the rest of the gesture.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			isTap = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// a pinch is no tap
			isTap = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				isTap = false;
			}
			// Panning happens only above zoom 1, with one finger and no pinch in progress. lastX
			// and lastY are updated anyway, so a pan after a pinch starts from the current point
			// and does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInView();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// moving goes on from the finger that stays
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			// With three fingers this picks index 0 or 1, whichever is not the one being lifted.
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_UP:
			if (isTap) {
				performClick();
			}
			break;
		}
		return true;
	}
}
