/*
 * Builds a WheelView over four month names and checks three things: which texts its child rows
 * show, how setCurrentItem clamps or wraps an index, and how drag and tap gestures move the
 * current item. wheel() sets the adapter, then cyclic mode, then the current item. rows() reads
 * the child TextViews in order. The first test expects those children to exist right after
 * setCurrentItem, without any measure or layout.
 */
package de.belsanex.florahelvetica.uis.datapicker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import de.belsanex.florahelvetica.uis.datapicker.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private WheelView wheel(boolean cyclic, int current) {
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new NumericWheelAdapter(context, new String[] { "Jan", "Feb", "Mär", "Apr" }));
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(current);
		return wheel;
	}

	/** The texts of the rows, the current item in the middle. */
	private static List<String> rows(WheelView wheel) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			rows.add(((TextView) wheel.getChildAt(i)).getText().toString());
		}
		return rows;
	}

	@Test
	public void rowsShowTheItemsAroundTheCurrentOne() {
		// a plain wheel stops at its ends and shows empty rows beyond them
		WheelView wheel = wheel(false, 1);
		// Seven rows with the current item in the middle, at index 3. Feb is item 1 and has only
		// Jan before it, so two blank rows fill the top; after Apr, one blank row fills the
		// bottom.
		assertEquals(Arrays.asList("", "", "Jan", "Feb", "Mär", "Apr", ""), rows(wheel));
		// Index 9 lies past the last item, 3, and a plain wheel clamps it to 3.
		wheel.setCurrentItem(9);
		assertEquals(3, wheel.getCurrentItem());
		// a cyclic one wraps around
		wheel = wheel(true, 9);
		// Cyclic mode wraps 9 modulo 4 to 1, which is Feb.
		assertEquals(1, wheel.getCurrentItem());
		// Around Feb, the three rows above wrap back through Apr and Mär, and the rows below run
		// on past Apr to Jan.
		assertEquals(Arrays.asList("Mär", "Apr", "Jan", "Feb", "Mär", "Apr", "Jan"), rows(wheel));
	}

	private static void touch(WheelView wheel, int action, float y) {
		// x = 50 falls inside the 100 px width. Event times are 0, since only positions matter
		// here.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}

	@Test
	public void dragAndTapTurnTheWheel() {
		WheelView wheel = wheel(false, 0);
		// Exactly 100 px wide and unspecified height, so the wheel picks its own height. The
		// layout that follows gives the rows real heights for the gesture arithmetic.
		wheel.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 100, wheel.getMeasuredHeight());
		// One row's height and the vertical middle; all touch positions below derive from these
		// two.
		int row = wheel.getChildAt(0).getHeight();
		float middle = wheel.getHeight() / 2f;

		// dragging up by two rows brings the second next item into the middle
		touch(wheel, MotionEvent.ACTION_DOWN, middle);
		// Moving the finger up by two row heights scrolls the wheel two items forward, from Jan
		// (0) to Mär (2).
		touch(wheel, MotionEvent.ACTION_MOVE, middle - 2 * row);
		touch(wheel, MotionEvent.ACTION_UP, middle - 2 * row);
		// Down and up at the same y with no move in between is a tap. The row one height above the
		// middle holds the item before the current one, so 2 becomes 1.
		assertEquals(2, wheel.getCurrentItem());

		// a tap on the row above the middle picks that item
		touch(wheel, MotionEvent.ACTION_DOWN, middle - row);
		touch(wheel, MotionEvent.ACTION_UP, middle - row);
		assertEquals(1, wheel.getCurrentItem());
	}
}
