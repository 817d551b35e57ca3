/*
 * Drives the species list and its filter screen against the eleven sample species. Each test
 * starts the app, waits for the full list, taps the filter button and builds FilterActivity from
 * the intent the list fired, leaving the list paused underneath. A test changes one group on the
 * filter (favourites, families, genera, flowering months, regions on the map or the region of the
 * current position) and checks the "n von 11" count in the filter's title. apply() then closes the
 * filter, resumes the list and compares its names and its filter icon. Screens opened from the
 * filter go through follow(), which pauses the filter, and return through backToFilter(), which
 * resumes it, so the controllers always move through a valid lifecycle order.
 */
package de.belsanex.florahelvetica.activities;

import static de.belsanex.florahelvetica.activities.ArtenListActivityTest.ALL;
import static de.belsanex.florahelvetica.activities.ArtenListActivityTest.idle;
import static de.belsanex.florahelvetica.activities.ArtenListActivityTest.names;
import static de.belsanex.florahelvetica.activities.ArtenListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.uis.datapicker.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The species list's filter on the sample species: each group set on its screen, then applied to the list. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

	/**
	 * Kept for the whole test because the list stays paused while the filter is open and is
	 * resumed only in apply(); its names are checked after that resume.
	 */
	private ActivityController<ArtenListActivity> listController;
	private ArtenListActivity list;
	/**
	 * Replaced in menuInTheAppLanguage by a filter built after the language switch, so the helpers
	 * below always work on the newest filter.
	 */
	private ActivityController<FilterActivity> filterController;
	private FilterActivity filter;

	@Before
	public void setUp() throws Exception {
		ArtenListActivityTest.startApp();
		listController = Robolectric.buildActivity(ArtenListActivity.class, new Intent()).setup();
		list = listController.get();
		// The filter is opened only once all eleven sample species are listed, so its counts are
		// made against the full set.
		waitFor(() -> names(list).size() == 11);
		list.findViewById(R.id.filterButton).performClick();
		// Pausing the list here, as a covered activity would be, is what lets apply() resume it
		// later.
		listController.pause();
		// Built from the intent the list actually started, so the filter receives whatever extras
		// the list passes to it.
		filterController = Robolectric.buildActivity(FilterActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		filter = filterController.get();
		// "11 von 11" means that no group is active yet and every species passes.
		waitFor(() -> title().equals("11 von 11"));
	}

	/**
	 * The title holds the number of matching species against the total, e.g. "2 von 11".
	 */
	private String title() {
		return ((TextView) filter.findViewById(R.id.titleButton)).getText().toString();
	}

	/** Views with the id on the filter screen, in list order; for a group header's views the tag is the group. */
	private List<View> views(int id) {
		List<View> found = new ArrayList<>();
		collect(filter.findViewById(R.id.RootView), id, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		// Hidden views are skipped, so the rows of collapsed groups and removed entries are never
		// matched.
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/**
	 * Returns the first shown view with the id whose tag is this group number, or null when the
	 * group shows no such view. The tests use 0 for favourites, 1 for families, 2 for genera, 3
	 * for the flowering period, 4 for regions and 5 for the current position.
	 */
	private View header(int id, int group) {
		for (View view : views(id)) {
			// Comparing through Integer.valueOf means a view with a null or non-Integer tag simply
			// never matches.
			if (Integer.valueOf(group).equals(view.getTag())) {
				return view;
			}
		}
		return null;
	}

	/** Leaves the filter for a screen it started and returns that screen's controller. */
	private <T extends Activity> ActivityController<T> follow(Class<T> type) {
		Intent intent = shadowOf(filter).getNextStartedActivity();
		// Checking the intent's target first makes a wrong screen fail here instead of later
		// inside setup().
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The filter is paused before the new screen starts, so the resume in backToFilter() is a
		// legal transition.
		filterController.pause();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}

	private void backToFilter(String expectedTitle) {
		filterController.resume();
		waitFor(() -> title().equals(expectedTitle));
		// Repeats the wait's condition as an assertion, so a wrong title fails with both the
		// expected and the actual text.
		assertEquals(expectedTitle, title());
	}

	/**
	 * Families or genera: searched and picked in the filter search; the search is cleared before
	 * "select". Returns the search screen's title while the search was shown.
	 */
	private String pick(int group, String search, int... positions) {
		View add = header(R.id.addButton, group);
		// A group that shows an add button is opened through it; otherwise the group's checkbox
		// opens the search screen.
		if (add != null) {
			add.performClick();
		} else {
			header(R.id.checkBox, group).performClick();
		}
		FilterSearchActivity searchScreen = follow(FilterSearchActivity.class).get();
		ListView view = searchScreen.findViewById(R.id.listView);
		// The unfiltered count is kept, so both the narrowing by the search and its later clearing
		// can be detected from the count.
		int all = view.getAdapter().getCount();
		if (search != null) {
			((EditText) searchScreen.findViewById(R.id.searchText)).setText(search);
			waitFor(() -> view.getAdapter().getCount() < all);
		}
		// Read while the search is active, so for "ros" among the families it reads "1 von 6": one
		// of the six families matches.
		String title = ((TextView) searchScreen.findViewById(R.id.titleButton)).getText().toString();
		for (int position : positions) {
			// Positions refer to the list as currently shown, which is the narrowed list whenever
			// a search was typed.
			view.performItemClick(null, position, position);
		}
		if (search != null) {
			searchScreen.findViewById(R.id.cancelButton).performClick();
			// Waits until the full list is back before the search screen is left.
			waitFor(() -> view.getAdapter().getCount() == all);
		}
		// The caller must then call backToFilter(), because follow() left the filter paused.
		searchScreen.findViewById(R.id.homeButton).performClick();
		return title;
	}

	private void apply(List<String> expected, int icon) {
		filter.findViewById(R.id.homeButton).performClick();
		// Pressing home on the filter finishes it; the list is resumed only once it is finishing.
		waitFor(() -> filter.isFinishing());
		assertTrue(filter.isFinishing());
		listController.resume();
		waitFor(() -> names(list).equals(expected));
		assertEquals(expected, names(list));
		// Compares the resource the filter button's image was created from: the active icon while
		// a filter is set, the plain one when none is.
		assertEquals(icon, shadowOf(((ImageView) list.findViewById(R.id.filterButton)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void favourites() {
		DataManager.getInstance(filter).setFavorite("306", true);
		DataManager.getInstance(filter).setFavorite("311", true);
		// Ticking group 0 restricts the list to the two species marked as favourites above.
		header(R.id.checkBox, 0).performClick();
		waitFor(() -> title().equals("2 von 11"));
		assertEquals("2 von 11", title());
		apply(Arrays.asList("Christrose", "Gänseblümchen"), R.drawable.icon_filter_leer_voll_active_button);
	}

	@Test
	public void familiesAndGeneraPickedInTheSearch() {
		assertEquals("1 von 6", pick(1, "ros", 0)); // Rosengewächse of six families
		// Rosengewächse alone leaves three of the eleven species.
		backToFilter("3 von 11");
		assertEquals("1 von 10", pick(2, "ros", 0)); // Rose of ten genera
		// Both groups apply together: the genus narrows the three rose-family species to two.
		backToFilter("2 von 11");
		apply(Arrays.asList("Hunds-Rose", "Kriechende Rose"), R.drawable.icon_filter_leer_voll_active_button);
	}

	@Test
	public void floweringPeriodAcrossTheYearEnd() {
		// Ticking group 3 shows the from and to buttons, which the wait below looks for.
		header(R.id.checkBox, 3).performClick();
		waitFor(() -> views(R.id.fromButton).size() == 1);
		// The wheel index counts from zero: 10 is shown as "November" and 1 as "Februar", so the
		// period wraps across the year end.
		setMonth(R.id.fromButton, 10);
		setMonth(R.id.toButton, 1);
		waitFor(() -> title().equals("2 von 11"));
		assertEquals("2 von 11", title());
		assertEquals("November", ((TextView) views(R.id.fromTextView).get(0)).getText().toString());
		assertEquals("Februar", ((TextView) views(R.id.toTextView).get(0)).getText().toString());
		apply(Arrays.asList("Christrose", "Gänseblümchen"), R.drawable.icon_filter_leer_voll_active_button);
	}

	private void setMonth(int button, int month) {
		views(button).get(0).performClick();
		// Each tap on a month button opens a picker dialog; the latest dialog is the one that tap
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.number)).setCurrentItem(month);
		dialog.findViewById(R.id.saveTimer).performClick();
		// Runs the work that saving posts, so the title and the month labels are updated before
		// the caller checks them.
		idle();
	}

	@Test
	public void regionsTappedOnTheMap() {
		header(R.id.addButton, 4).performClick();
		ActivityController<RegionSearchActivity> controller = follow(RegionSearchActivity.class);
		RegionSearchActivity map = controller.get();
		ImageView base = map.findViewById(R.id.grafik_karte_regionen_regionen);
		ImageView jura = map.findViewById(R.id.grafik_karte_regionen_ju);
		ImageView south = map.findViewById(R.id.grafik_karte_regionen_sa);
		// Waits for the overlays to load and for layout, because tap() scales by the view's size
		// and a zero height would put every tap at the top edge.
		waitFor(() -> jura.getDrawable() != null && south.getDrawable() != null && jura.getHeight() > 0);
		tap(base, 125.8f, 144.5f); // La Chaux-de-Fonds
		controller.pause().stop().restart().start().resume(); // the app in the background and back
		// After the restart the overlay bitmaps must be loaded again; shown() checks only that,
		// while visibility tells which regions are selected.
		waitFor(() -> shown(jura) && shown(south));
		// Tapping a second region adds it, and the Jura stays selected.
		tap(base, 422f, 367.4f); // Lugano
		assertEquals(View.VISIBLE, jura.getVisibility());
		assertEquals(View.VISIBLE, south.getVisibility());
		assertTrue(shown(jura));
		// A second tap on the same spot deselects that region again.
		tap(base, 422f, 367.4f);
		assertEquals(View.INVISIBLE, south.getVisibility());
		map.findViewById(R.id.homeButton).performClick();
		// With only the Jura selected, nine species remain: all but Christrose and Europäische
		// Lärche.
		backToFilter("9 von 11");
		apply(without("Christrose", "Europäische Lärche"), R.drawable.icon_filter_leer_voll_active_button);
	}

	private static boolean shown(ImageView overlay) {
		// Assumes a BitmapDrawable; an overlay counts as shown only once its bitmap exists.
		return overlay.getDrawable() != null && ((BitmapDrawable) overlay.getDrawable()).getBitmap() != null;
	}

	/** A finger on the map screen at a point given in the map's 640 x 406 projection. */
	private static void tap(ImageView map, float x, float y) {
		int[] origin = new int[2];
		map.getLocationInWindow(origin);
		// Scales projection units to the view's pixels and adds the view's offset in the window;
		// on a 1280-pixel-wide view, x = 125.8 becomes origin + 251.6.
		float windowX = origin[0] + x * map.getWidth() / 640f;
		float windowY = origin[1] + y * map.getHeight() / 406f;
		// Dispatching at the root view makes the event go through the normal hit-testing, as a
		// real touch would.
		View window = map.getRootView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, windowX, windowY, 0));
		// A DOWN and an UP at the same point, 50 ms apart, make a single tap.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, windowX, windowY, 0));
	}

	private static List<String> without(String... names) {
		// Copies ALL, so removing names never changes the shared list.
		List<String> rest = new ArrayList<>(ALL);
		rest.removeAll(Arrays.asList(names));
		return rest;
	}

	/** Ticks the region of the current position, which is found at the given place; returns the region shown then. */
	private String regionAt(double latitude, double longitude) {
		LocationManager locationManager = (LocationManager) filter.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before group 5 is ticked.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		header(R.id.checkBox, 5).performClick();
		idle();
		ListView groups = filter.findViewById(R.id.expandableListView);
		groups.setSelection(groups.getCount() - 1); // scrolled down to the position row
		idle();
		// Before any fix arrives, the position row shows the findPosition text.
		assertEquals(filter.getString(R.string.findPosition), region());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current time, so it is a fresh position.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
		// The row changes once the simulated fix has been handled.
		waitFor(() -> !region().equals(filter.getString(R.string.findPosition)));
		return region();
	}

	private String region() {
		return ((TextView) views(R.id.currentRegion).get(0)).getText().toString();
	}

	@Test
	public void regionOfTheCurrentPosition() {
		assertEquals("Zentralalpen West", regionAt(46.233, 7.36)); // Sion
		waitFor(() -> title().equals("9 von 11"));
		assertEquals("9 von 11", title());
		// The region found for Sion leaves nine species: all but Christrose and Kriechende Rose.
		apply(without("Christrose", "Kriechende Rose"), R.drawable.icon_filter_leer_voll_active_button);
	}

	@Test
	public void positionOutsideEveryRegionKeepsEverySpecies() {
		assertEquals(filter.getString(R.string.noRegion), regionAt(48.857, 2.352)); // Paris
		// A position with no region activates nothing, so every species remains and the plain icon
		// is shown.
		apply(ALL, R.drawable.icon_filter_leer_voll);
	}

	@Test
	public void positionAtTheMapsEasternEdge() {
		assertEquals("Zentralalpen Ost", regionAt(46.6, 10.511)); // the map's last column, by Val Müstair
	}

	@Test
	public void uncheckingTheRegionOfThePositionCountsEverySpeciesAgain() {
		assertEquals("Zentralalpen West", regionAt(46.233, 7.36)); // Sion
		waitFor(() -> title().equals("9 von 11"));
		// Unticking group 5 turns the position filter off again.
		header(R.id.checkBox, 5).performClick();
		waitFor(() -> title().equals("11 von 11"));
		assertEquals("11 von 11", title());
	}

	/** The filter opened after the app's switch to French: French groups, whose add buttons lead to their screens. */
	@Test
	public void menuInTheAppLanguage() {
		// Switches the app to French; the setting is reset in the finally block even when an
		// assertion fails.
		DataManager.getInstance(filter).setAppLanguage(false);
		try {
			// A new filter is built from the same intent, so it is created after the switch and
			// shows the French texts.
			filterController = Robolectric.buildActivity(FilterActivity.class, filter.getIntent()).setup();
			filter = filterController.get();
			idle();
			// Index 1 is the families header, after the favourites at index 0.
			assertEquals("Familles", ((TextView) views(R.id.filerName).get(1)).getText().toString());
			// Only three groups show an add button.
			assertEquals(3, views(R.id.addButton).size());
			header(R.id.addButton, 4).performClick();
			follow(RegionSearchActivity.class);
		} finally {
			DataManager.getInstance(filter).setAppLanguage(true);
		}
	}

	@Test
	public void deleteAnEntry() {
		// Without a search, positions 0 and 3 of the full family list are picked; together they
		// leave six species.
		pick(1, null, 0, 3); // Föhrengewächse, Rosengewächse
		backToFilter("6 von 11");
		// The first delete icon belongs to Föhrengewächse, the first entry listed.
		View pine = views(R.id.deleteImageButton).get(0);
		pine.performClick();
		// The first tap only reveals a delete button, and the entry is removed only when that
		// button is pressed.
		waitFor(() -> views(R.id.deleteButton).size() == 1);
		views(R.id.deleteButton).get(0).performClick();
		// With only Rosengewächse left, the count drops back to three.
		waitFor(() -> title().equals("3 von 11"));
		assertEquals("3 von 11", title());
		assertEquals(1, views(R.id.contentName).size());
		assertEquals("Rosengewächse", ((TextView) views(R.id.contentName).get(0)).getText().toString());
	}

	@Test
	public void clearAllThenApplyShowsEverySpeciesAndTheIdleIcon() {
		header(R.id.checkBox, 3).performClick();
		waitFor(() -> views(R.id.fromButton).size() == 1);
		// Indexes 11 and 0 give December to January, which only one species matches.
		setMonth(R.id.fromButton, 11);
		setMonth(R.id.toButton, 0);
		waitFor(() -> title().equals("1 von 11"));
		// The delete-all label is found by its text.
		clickText(filter.getString(R.string.deleteAll));
		waitFor(() -> title().equals("11 von 11"));
		assertEquals("11 von 11", title());
		apply(ALL, R.drawable.icon_filter_leer_voll);
	}

	private void clickText(String text) {
		// Collects the shown views that have no id, and clicks the first TextView among them with
		// exactly this text.
		for (View view : views(View.NO_ID)) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		// Fails with the missing text as the message.
		throw new AssertionError(text);
	}
}
