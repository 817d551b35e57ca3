/*
 * Tests of the favourites screen on the field-guide data, with species 309 and 303 marked as
 * favourites before the screen is built. names() reads the adapter's items, and title() reads the
 * shown-of-total count. row() builds a row view straight from the adapter, so no layout is needed
 * to reach its delete button or item. The controller is kept so tests can pause and resume the
 * screen; a resume makes it load favourites changed in the meantime.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The favourites list: load, search, delete mode, add through the species picker, sorting language, detail. */
@RunWith(RobolectricTestRunner.class)
public class FavoritenActivityTest {

	private ActivityController<FavoritenActivity> controller;
	private FavoritenActivity activity;

	@Before
	public void setUp() throws Exception {
		FieldGuideDevice.initFieldGuide(RuntimeEnvironment.getApplication());
		// The favourites are set before the activity is built, so its first load already contains
		// them.
		DataManager.getInstance(RuntimeEnvironment.getApplication()).setFavorite("309", true);
		DataManager.getInstance(RuntimeEnvironment.getApplication()).setFavorite("303", true);
		controller = Robolectric.buildActivity(FavoritenActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> names() {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((ArtenListeObject) adapter.getItem(i)).getName());
		}
		return names;
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.titleImageButton)).getText().toString();
	}

	private View row(int position, int id) {
		ListView list = activity.findViewById(R.id.listView);
		// getView with no view to reuse returns a fresh row for that position, and the test clicks
		// views inside it.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void loadsTheFavouritesWithTheirCount() {
		assertEquals(Arrays.asList("Fichte", "Hunds-Rose"), names());
		// Two favourites are shown out of two.
		assertEquals("2 von 2", title());
	}

	@Test
	public void searchNarrowsTheList() {
		TextView search = activity.findViewById(R.id.searchText);
		search.setText("rose");
		idle();
		assertEquals(Arrays.asList("Hunds-Rose"), names());
		// One name matches "rose" out of the two favourites.
		assertEquals("1 von 2", title());
	}

	@Test
	public void deleteModeRemovesAFavourite() {
		// The trash button switches the rows into delete mode, which makes their delete button
		// visible.
		activity.findViewById(R.id.trashButton).performClick();
		View delete = row(0, R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		idle();
		assertEquals(Arrays.asList("Hunds-Rose"), names());
		assertEquals("1 von 1", title());
		// The delete also reaches DataManager, not only the list on screen.
		assertEquals(1, DataManager.getInstance(activity).getFavoriten().size());
	}

	/** Where a tap on the side bar's "F" moves the favourites list. */
	private int sideBarF() {
		View sideBar = activity.findViewById(R.id.side_bar);
		// The side bar is split into 26 equal letter slots. 5.5/26 of its height is the middle of
		// the sixth slot, "F". With a height of 520 px the touch lands at y = 110, inside the slot
		// from 100 to 120.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 5.5f / 26, 0));
		idle();
		return ((ListView) activity.findViewById(R.id.listView)).getSelectedItemPosition();
	}

	/** The side bar indexes the favourites, also after a delete: "F" is Fichte's row. */
	@Test
	public void sideBarAfterADelete() {
		// Species 306 (Christrose) is added behind the screen's back. Pausing and resuming the
		// screen makes it reload, and Christrose sorts before Fichte.
		DataManager.getInstance(activity).setFavorite("306", true);
		controller.pause().resume();
		idle();
		assertEquals(Arrays.asList("Christrose", "Fichte", "Hunds-Rose"), names());
		assertEquals(1, sideBarF());
		activity.findViewById(R.id.trashButton).performClick();
		row(0, R.id.delete).performClick();
		idle();
		// With Christrose deleted, "F" now leads to row 0, so the side bar's index was rebuilt
		// after the delete.
		assertEquals(0, sideBarF());
	}

	@Test
	public void addsAFavouriteThroughTheSpeciesPicker() {
		ArrayList<View> add = new ArrayList<>();
		activity.findViewById(R.id.tabBottom).findViewsWithText(add, activity.getString(R.string.content_add), View.FIND_VIEWS_WITH_TEXT);
		add.get(0).performClick();
		// The picker is started for a result, not as a plain screen.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ArtenListActivity.class.getName(), picker.getComponent().getClassName());

		// The favourites screen is paused while the picker is in front, as when a user leaves it.
		controller.pause();
		ArtenListActivity list = Robolectric.buildActivity(ArtenListActivity.class, picker).setup().get();
		idle();
		ListView species = list.findViewById(R.id.listView);
		int daisy = -1;
		// Finds the row of "Gänseblümchen" in the picker. If it is missing, daisy stays -1.
		for (int i = 0; i < species.getAdapter().getCount(); i++) {
			if ("Gänseblümchen".equals(((ArtenListeObject) species.getAdapter().getItem(i)).getName())) {
				daisy = i;
			}
		}
		// A click on the species' row finishes the picker.
		species.performItemClick(null, daisy, daisy);
		idle();
		assertTrue(list.isFinishing());

		// On resume the screen reloads and now holds three favourites.
		controller.resume();
		idle();
		assertEquals(Arrays.asList("Fichte", "Gänseblümchen", "Hunds-Rose"), names());
		assertEquals("3 von 3", title());
	}

	@Test
	public void sortingLanguageShowsTheLatinNames() {
		activity.findViewById(R.id.changeLanguageButton).performClick();
		LanguageDialog dialog = (LanguageDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_Latin).performClick();
		idle();
		// The Latin names keep the same order as the German ones.
		assertEquals(Arrays.asList("Picea abies", "Rosa canina"), names());
	}

	@Test
	public void aRowOpensTheSpeciesDetail() {
		row(1, R.id.listItem).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FragmentTabActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the row's position in the list.
		assertEquals(1, detail.getIntExtra("POSITION", -1));
	}
}
