/*
 * Vertical index strip drawn with one Paint. The labels come from Config.SORTING_ARRAY_NAME or
 * SORTING_ARRAY_BOOK depending on the state, and each label gets a row of equal height. A touch or
 * drag maps its y to a row and scrolls the bound ListView. Nothing scrolls until bindListView has
 * supplied the list, and in NAME mode the adapter too.
 */
package de.belsanex.florahelvetica.uis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.view.IndexService;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.HashMap;

/**
 * Index bar beside a list. NAME shows A-Z and jumps through the bound adapter's sections, BOOK
 * shows the book numbers 0, 100, ... 3000 and jumps through IndexService's book index. A touch or
 * drag over a label moves the list to that label's first row.
 */
public class SideBar extends View {

	public enum INDEX_TYPE {
		NAME, BOOK
	}

	private INDEX_TYPE indexType = INDEX_TYPE.NAME;
	/**
	 * Must stay in step with indexType; setState changes both together and recomputes the text
	 * size.
	 */
	private String[] labels = Config.SORTING_ARRAY_NAME;

	private ListView listView;
	private CustemIndexerBaseAdapter adapter;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		initTextSize(context);
	}

	/**
	 * The adapter's sections are Config.SORTING_ARRAY_NAME, so a NAME label's index is its section.
	 */
	public void bindListView(Context context, ListView listView, CustemIndexerBaseAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
		initTextSize(context);
	}

	public void setState(Context context, INDEX_TYPE indexType) {
		this.indexType = indexType;
		this.labels = (indexType == INDEX_TYPE.NAME) ? Config.SORTING_ARRAY_NAME : Config.SORTING_ARRAY_BOOK;
		initTextSize(context);
		invalidate();
	}

	/**
	 * Every label gets an equal share of the side bar height, and the text stays within it.
	 */
	private void initTextSize(Context context) {
		// The text size is the smaller of 80% of a row and 12 dp in pixels. For example, a 520 px
		// side bar with 26 labels has 20 px rows, so the text is 16 px unless 12 dp is smaller.
		float rowHeight = (float) (UIUtils.getSideBarHeight(context) / labels.length);
		paint.setTextSize(Math.min(rowHeight * 0.8f, UIUtils.getPixels(context, 12)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / labels.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < labels.length; i++) {
			// baseline so that the text sits in the middle of its row
			float y = rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2f;
			canvas.drawText(labels[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (getHeight() > 0) {
				// A drag beyond either end clamps to the first or last label. In a 620 px bar with
				// 31 labels, y = 100 gives 100/620*31 = 5.
				int index = (int) (event.getY() / getHeight() * labels.length);
				index = Math.max(0, Math.min(labels.length - 1, index));
				jumpTo(index);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void jumpTo(int index) {
		if (listView == null) {
			return;
		}
		if (indexType == INDEX_TYPE.NAME) {
			if (adapter != null) {
				// getPositionForSection turns the label's index into the first list row of that
				// section.
				listView.setSelection(adapter.getPositionForSection(index));
			}
		} else {
			// The book index holds the 1-based first row of each block of hundred. A block
			// without rows jumps to the nearest block before it (each list load seeds block 0).
			HashMap<Integer, Integer> bookIndex = IndexService.getInstance().getBookIndex();
			for (int i = index; i >= 0; i--) {
				// The label text is parsed as a number to form the map key. If not even index 0
				// has an entry, the list does not move.
				Integer position = bookIndex.get(Integer.valueOf(labels[i]));
				if (position != null) {
					listView.setSelection(position - 1);
					return;
				}
			}
		}
	}
}
