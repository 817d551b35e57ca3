/*
 * Tests the glossary on its five sample entries: the list is reached through the start screen's
 * home menu, then the search field, the letter side bar, and an entry's detail page with its
 * internal links are exercised. Setup and the view helpers come from KeyScreens.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.Glossary;
import de.belsanex.florahelvetica.uis.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The glossary on the sample entries: Achäne, Hagebutte, Nebenblätter, Sorus, Sporangium. */
@RunWith(RobolectricTestRunner.class)
public class GlossaryActivityTest extends KeyScreens {

	/**
	 * Goes from the start screen's home button to the menu dialog's glossary entry, then starts
	 * the glossary from the intent that the start screen recorded.
	 */
	private GlossaryActivity openFromHomeMenu() {
		BestimmenActivity bestimmen = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		click(bestimmen.findViewById(R.id.homeButton));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.menuGlossary));
		return start(GlossaryActivity.class, nextStarted(bestimmen));
	}

	@Test
	public void listSearchAndSideBar() {
		GlossaryActivity glossary = openFromHomeMenu();
		ListView list = (ListView) glossary.findViewById(R.id.listView);
		assertEquals(5, list.getCount());

		EditText search = (EditText) glossary.findViewById(R.id.searchText);
		// The text narrows the list by prefix: "Sp" keeps Sporangium but not Sorus, and an empty
		// text brings all five back.
		search.setText("Sp");
		assertEquals(1, list.getCount());
		assertEquals("Sporangium", ((Glossary) list.getItemAtPosition(0)).getName());
		search.setText("");
		assertEquals(5, list.getCount());

		// a list one row high, so that the jump can be seen; S is the 19th letter
		int height = list.getChildAt(0).getHeight();
		SideBar sideBar = (SideBar) glossary.findViewById(R.id.side_bar);
		// Lays the bar out 260 pixels high, so 18 * 10 + 5 touches the middle of the nineteenth
		// 10-pixel band.
		sideBar.layout(0, 0, 20, 260);
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 18 * 10 + 5, 0));
		// Measures and lays out the list anew at one row high; this lets the position the side bar
		// chose take effect. Position 3 is Sorus, the first entry under S.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
		assertEquals(3, list.getFirstVisiblePosition());
	}

	@Test
	public void entryPageAndItsLinks() {
		GlossaryActivity glossary = openFromHomeMenu();
		ListView list = (ListView) glossary.findViewById(R.id.listView);
		// Row 1 is Hagebutte, the second entry in the sorted list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		GlossaryDetailActivity detail = start(GlossaryDetailActivity.class, nextStarted(glossary));
		assertEquals("Hagebutte", title(detail, R.id.titleImageButton));
		WebView page = (WebView) detail.findViewById(R.id.webView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Sammelfrucht der Rosen"));

		// The web client claims the fh: link by returning true, and instead starts another detail
		// screen carrying the linked Glossary under "_data".
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fh://1"));
		Intent linked = nextStarted(detail);
		assertEquals("Achäne", ((Glossary) linked.getSerializableExtra("_data")).getName());
	}
}
