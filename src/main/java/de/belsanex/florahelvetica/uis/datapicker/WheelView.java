/*
 * Picker built as a LinearLayout of ROWS reusable row views taken from a WheelViewAdapter; it is
 * recentred by scrolling, not by moving children. currentItem and dragOffset hold the whole state.
 * buildRows refills the rows around currentItem, updateScroll places them according to dragOffset,
 * and drag turns finger travel into item steps. Every change goes through setCurrentItem or drag,
 * and both end in buildRows and updateScroll.
 */
package de.belsanex.florahelvetica.uis.datapicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import de.belsanex.florahelvetica.uis.datapicker.adapter.WheelViewAdapter;

/**
 * Vertical wheel picker. It shows VISIBLE_ITEMS rows from its adapter with the current item in the
 * middle, between two lines. Dragging turns the wheel by one item per row height, a tap on another
 * row turns it to that row. A cyclic wheel wraps around; otherwise it stops at the first and the
 * last item and shows empty rows beyond them.
 */
public class WheelView extends LinearLayout {

	/** rows shown at once; the middle one is the current item */
	private static final int VISIBLE_ITEMS = 5;
	/** one more row above and one below, so a drag shows no gap */
	private static final int ROWS = VISIBLE_ITEMS + 2;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean cyclic = false;

	/**
	 * Height of one row, taken in onMeasure from the first child. It is 0 until measured, and
	 * touch handling stays off while it is 0.
	 */
	private int itemHeight;
	/** drag distance not yet turned into whole items */
	private float dragOffset;
	private float downY, lastY;
	private boolean isTap;
	private int touchSlop;

	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2f);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Re-clamps the current index against the new adapter's count and rebuilds the rows.
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		currentItem = toItem(index);
		dragOffset = 0;
		buildRows();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setCurrentItem(currentItem);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * A cyclic wheel wraps the index around, any other stops at the first and the last item.
	 */
	private int toItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return index;
		}
		if (cyclic) {
			// The double modulo keeps negative values in range: with 12 items, -1 becomes 11 and
			// 13 becomes 1. A non-cyclic wheel clamps -1 to 0 and 13 to 11. With no items the
			// index is returned unchanged.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private boolean canMove(int step) {
		int index = currentItem + step;
		return cyclic || (index >= 0 && index < getItemsCount());
	}

	/**
	 * Fills the rows around the current item, reusing the row views.
	 */
	private void buildRows() {
		int count = getItemsCount();
		if (count == 0) {
			removeAllViews();
			return;
		}
		for (int row = 0; row < ROWS; row++) {
			View convertView = row < getChildCount() ? getChildAt(row) : null;
			// Row 3 of 0..6 holds the current item. With currentItem 0 on a non-cyclic wheel, rows
			// 0-2 get empty views and rows 3-6 get items 0-3.
			int index = currentItem + row - ROWS / 2;
			View view = (cyclic || (index >= 0 && index < count))
					? viewAdapter.getItem(toItem(index), convertView, this)
					: viewAdapter.getEmptyItem(convertView, this);
			// When the adapter reused convertView it returns that same view, and nothing is
			// re-added.
			if (view != convertView) {
				if (convertView != null) {
					removeViewAt(row);
				}
				addView(view, row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		updateScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with unlimited height, so each keeps its natural height. The wheel
		// then asks for five rows plus padding, e.g. 5*60 = 300 px, and resolveSize fits that to
		// the parent's spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateScroll();
	}

	/**
	 * Scrolls the middle row into the middle of the view, moved by the running drag.
	 */
	private void updateScroll() {
		// With itemHeight 60, no padding and a 300 px view, the middle row's centre is at 210, so
		// scrollY is 60 - dragOffset and rows 1-5 show. A drag of +20 scrolls to 40, which moves
		// the content 20 px down.
		float middleOfRow = getPaddingTop() + itemHeight * (ROWS / 2) + itemHeight / 2f;
		scrollTo(0, Math.round(middleOfRow - getHeight() / 2f - dragOffset));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The canvas is already shifted by the scroll, so adding getScrollY keeps the two lines
		// fixed at the view's middle, one row apart.
		float middle = getScrollY() + getHeight() / 2f;
		canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, linePaint);
		canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0 || itemHeight == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			isTap = true;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				isTap = false;
			}
			drag(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isTap) {
				// Converts the tap to a row of the content. With y 250, scrollY 60 and itemHeight
				// 60 the row is floor(310/60) = 5, two below the middle, so the wheel moves to
				// currentItem + 2. toItem clamps taps on empty rows.
				int row = (int) Math.floor((event.getY() + getScrollY() - getPaddingTop()) / itemHeight);
				setCurrentItem(currentItem + row - ROWS / 2);
			} else {
				// snaps back onto the current item
				setCurrentItem(currentItem);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setCurrentItem(currentItem);
			break;
		}
		return true;
	}

	/**
	 * Dragging down brings the items before the current one into the middle.
	 */
	private void drag(float dy) {
		dragOffset += dy;
		// Each half row of travel turns the wheel one item and takes a full row off the offset.
		// With itemHeight 60, a drag of +40 selects the previous item and leaves an offset of -20,
		// so the content stays under the finger.
		while (dragOffset > itemHeight / 2f && canMove(-1)) {
			currentItem = toItem(currentItem - 1);
			dragOffset -= itemHeight;
		}
		while (dragOffset < -itemHeight / 2f && canMove(1)) {
			currentItem = toItem(currentItem + 1);
			dragOffset += itemHeight;
		}
		// the first and the last item don't move past the middle
		if (!canMove(-1)) {
			dragOffset = Math.min(dragOffset, 0);
		}
		if (!canMove(1)) {
			dragOffset = Math.max(dragOffset, 0);
		}
		buildRows();
	}
}
