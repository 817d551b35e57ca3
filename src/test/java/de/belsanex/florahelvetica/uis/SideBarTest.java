/*
 * Drives SideBar with one synthetic touch and records which list position it selects, using an
 * adapter whose index letters are A, A, B, B, B, D. touchLabel() lays the bar out so each label is
 * 10 px tall and touches the middle of one label. One test checks the letter index (NAME); the
 * other checks the book-number index (BOOK), which comes from the map held by the IndexService
 * singleton.
 */
package de.belsanex.florahelvetica.uis;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.service.view.IndexService;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

	/** Records where the side bar moves the list. */
	private static class RecordingListView extends ListView {
		/**
		 * Stays at -1 until the bar selects something, because setSelection below only records the
		 * position and scrolls nothing.
		 */
		int selection = -1;

		RecordingListView(Context context) {
			super(context);
		}

		@Override
		public void setSelection(int position) {
			selection = position;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingListView listView = new RecordingListView(context);
	/** first letters of the rows, as the list adapters fill them */
	private final CustemIndexerBaseAdapter adapter = new CustemIndexerBaseAdapter(context) {
		{
			// Rows 0–1 are A, 2–4 are B and 5 is D; no row starts with C.
			indexer.addAll(Arrays.asList("A", "A", "B", "B", "B", "D"));
		}
	};

	/** Each label gets a row of 10 px; touches the middle of the given label's row. */
	private void touchLabel(SideBar.INDEX_TYPE type, int labels, int label) {
		// Each call builds a fresh bar bound to the same list view, so a later call overwrites the
		// selection a former one recorded.
		SideBar sideBar = new SideBar(context);
		sideBar.bindListView(context, listView, adapter);
		sideBar.setState(context, type);
		// A height of labels * 10 gives label k the span k*10 to k*10+9. With 26 labels, label 3
		// spans 30–39, and y = 35 is its middle.
		sideBar.layout(0, 0, 20, labels * 10);
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, label * 10 + 5, 0));
	}

	@Test
	public void letterJumpsToItsFirstRow() {
		// Label 1 of 26 is B, and the first B row is 2. Label 3 is D, whose only row is 5.
		touchLabel(SideBar.INDEX_TYPE.NAME, 26, 1);
		assertEquals(2, listView.selection);
		touchLabel(SideBar.INDEX_TYPE.NAME, 26, 3);
		assertEquals(5, listView.selection);
	}

	@Test
	public void bookNumberJumpsToItsBlockOrTheLastOneBefore() {
		// 1-based first rows per block of hundred, as DatabaseHelper records them
		HashMap<Integer, Integer> bookIndex = new HashMap<Integer, Integer>();
		// Expected selections are the 1-based row minus one. Touching label 3 gives block 300,
		// whose row 4 gives position 3. Touching label 2 finds no block 200, so the last block
		// before it, 100, gives row 2 and position 1.
		bookIndex.put(0, 1);
		bookIndex.put(100, 2);
		bookIndex.put(300, 4);
		// The map is set on a process-wide singleton, so it stays set for tests that run later.
		IndexService.getInstance().setBookIndex(bookIndex);

		touchLabel(SideBar.INDEX_TYPE.BOOK, 31, 3);
		assertEquals(3, listView.selection);
		touchLabel(SideBar.INDEX_TYPE.BOOK, 31, 2);
		assertEquals(1, listView.selection);
	}
}
