/*
 * Robolectric tests drive ArtenListActivity over the species database that startApp copies in
 * before each test, then read the rows back through the list adapter and the title text. Each test
 * opens the screen with open, which builds the activity through setup and runs the main looper
 * until all eleven species are listed, so no assertion sees a half-loaded list. Searching, the
 * sort buttons, the language dialog and side-bar taps change the list later rather than at once,
 * so every step is followed by waitFor on the expected result. The picker tests start the screen
 * from a blank Activity through ActivityUtils and check the result or the next activity it leaves
 * behind.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.RegionMapUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The species list on the sample species: loading, search, sort order, sorting language and the picker mode. */
@RunWith(RobolectricTestRunner.class)
public class ArtenListActivityTest {

	/**
	 * All eleven species in the default A–Z order of their German names; open waits for exactly
	 * this many rows, and the A–Z tests compare against the whole list.
	 */
	static final List<String> ALL = Arrays.asList("Acker-Schachtelhalm", "Blutwurz", "Christrose", "Europäische Lärche", "Fichte",
			"Gänseblümchen", "Gewöhnlicher Wurmfarn", "Hunds-Rose", "Kriechende Rose", "Scharfer Hahnenfuss", "Wald-Föhre");

	/** The observation build's start: the shipped database copied, its species total counted. */
	public static void startApp() throws Exception {
		// Dropping the cached instances makes each test build a new DataManager, DatabaseHelper,
		// FilterManager and RegionMapUtils on the freshly copied database instead of reusing the
		// previous test's objects.
		Singletons.forget(DataManager.class, DatabaseHelper.class, FilterManager.class, RegionMapUtils.class);
		Config.INFO_FLORA_APP = true;
		FileUtils.copyDatabase(RuntimeEnvironment.getApplication());
		// This must come after copyDatabase, because the count is read from the copied file; the
		// title tests expect 11 here.
		DatenHolder.count = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getArtenCount();
	}

	/**
	 * Lambda target for waitFor: the check that ends the wait.
	 */
	interface Condition {
		boolean holds();
	}

	/**
	 * Advances the paused main looper by 100 ms and runs whatever was posted in that window; used
	 * after a side-bar tap.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the main looper while the background tasks finish. */
	static void waitFor(Condition condition) {
		// After 10 seconds the wait gives up without an error, and the test's own asserts then
		// report the failure. Each round runs 20 ms of looper time, checks the condition, then
		// sleeps 10 ms of real time so that background threads can post their results.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.holds()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt also ends the wait early.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Reads the adapter rather than the child views, so rows scrolled off screen are counted too.
	 * Every item must be an ArtenListeObject or the cast fails.
	 */
	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<>();
		ListView list = activity.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ArtenListeObject) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	static String title(Activity activity) {
		// The header holds "shown von total", for example "3 von 11" after a search for "rose".
		return ((TextView) activity.findViewById(R.id.titleImageButton)).getText().toString();
	}

	private ArtenListActivity list;

	@Before
	public void setUp() throws Exception {
		startApp();
	}

	private ArtenListActivity open(Intent intent) {
		// setup runs create, start, resume and visible. The field is set before the wait so that
		// helpers such as search act on this screen.
		list = Robolectric.buildActivity(ArtenListActivity.class, intent).setup().get();
		// Waiting for all 11 rows means every test begins with the full, unfiltered list.
		waitFor(() -> names(list).size() == 11);
		return list;
	}

	/** The picker as the observation form starts it. */
	private ArtenListActivity openPicker(boolean fromList) {
		// A blank Activity plays the observation form, so the picker's launch intent can be
		// captured exactly as ActivityUtils builds it.
		Activity form = Robolectric.buildActivity(Activity.class).setup().get();
		// fromList decides what a pick does: with false the picker returns its result, with true
		// it opens AddBeobachtungActivity itself.
		ActivityUtils.startArtenListActivityForResult(form, true, false, fromList, ArtenListActivity.ListType.NORMAL);
		// The captured intent starts the real picker. The form never gets the result; tests read
		// it from the picker's shadow.
		return open(shadowOf(form).getNextStartedActivityForResult().intent);
	}

	/**
	 * Setting the text sets off the screen's filtering, which does not finish at once; callers
	 * must waitFor the row count they expect.
	 */
	private void search(String text) {
		((EditText) list.findViewById(R.id.searchText)).setText(text);
	}

	@Test
	public void listLoadsWithItsCount() {
		open(new Intent());
		assertEquals(ALL, names(list));
		assertEquals("11 von 11", title(list));
	}

	@Test
	public void searchByOneWordAndBySeveral() {
		open(new Intent());
		// One word matches anywhere in the name and ignores case: "rose" finds the end of
		// "Christrose" as well as "Rose" in the two other names.
		search("rose");
		waitFor(() -> names(list).size() == 3);
		assertEquals(Arrays.asList("Christrose", "Hunds-Rose", "Kriechende Rose"), names(list));
		assertEquals("3 von 11", title(list));
		// With two words, "kr" must begin "Kriechende" and "ro" must begin "Rose", so one row is
		// left.
		search("kr ro");
		waitFor(() -> names(list).size() == 1);
		assertEquals(Arrays.asList("Kriechende Rose"), names(list));
	}

	/** With several words each one must begin the word of the name at its place. */
	@Test
	public void severalWordsMatchWordBeginningsInOrder() {
		open(new Intent());
		// The same two words in the swapped order match nothing, because "ro" would have to begin
		// the first word.
		search("ro kr");
		waitFor(() -> names(list).isEmpty());
		assertTrue(names(list).isEmpty());
		// "sch" begins both "Scharfer" and "Schachtelhalm", but only "Scharfer Hahnenfuss" has a
		// later word beginning with "ha", so Acker-Schachtelhalm drops out.
		search("sch ha");
		waitFor(() -> names(list).size() == 1);
		assertEquals(Arrays.asList("Scharfer Hahnenfuss"), names(list));
	}

	@Test
	public void bookOrderAndAlphabetWithTheSideBar() {
		open(new Intent());
		// In A–Z order, row 1 is Blutwurz, so waiting until it changes shows that the book order
		// has arrived.
		list.findViewById(R.id.imageViewBook).performClick();
		waitFor(() -> !names(list).get(1).equals("Blutwurz"));
		assertEquals(Arrays.asList("Acker-Schachtelhalm", "Gewöhnlicher Wurmfarn", "Fichte"), names(list).subList(0, 3));
		assertEquals("Gänseblümchen", names(list).get(10));
		// In book order the side bar is hidden, and the button for the order in force is disabled.
		assertEquals(View.GONE, list.findViewById(R.id.side_bar).getVisibility());
		assertFalse(list.findViewById(R.id.imageViewBook).isEnabled());

		// Switching back restores the full A–Z list, shows the side bar again and moves the
		// disabled state to the A–Z button.
		list.findViewById(R.id.imageViewAZ).performClick();
		waitFor(() -> names(list).equals(ALL));
		assertEquals(ALL, names(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.side_bar).getVisibility());
		assertFalse(list.findViewById(R.id.imageViewAZ).isEnabled());
		assertTrue(list.findViewById(R.id.imageViewBook).isEnabled());
	}

	@Test
	public void sortingLanguage() {
		open(new Intent());
		// Tapping E in German order selects Europäische Lärche at index 3, the first name at or
		// after E.
		assertEquals(3, sideBar(4));
		list.findViewById(R.id.changeLanguageButton).performClick();
		// The language dialog is the latest dialog shown; its Latin button re-sorts the list by
		// Latin names.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_Latin).performClick();
		// Bellis perennis comes first in Latin order, so seeing it at the top shows the re-sort
		// has finished.
		waitFor(() -> names(list).get(0).equals("Bellis perennis"));
		assertEquals(Arrays.asList("Bellis perennis", "Dryopteris filix-mas", "Equisetum arvense"), names(list).subList(0, 3));
		assertEquals("Rosa canina", names(list).get(10));
		// In Latin order E selects Equisetum arvense, now at index 2.
		assertEquals(2, sideBar(4));
	}

	/** Where a tap on the side bar's letter (0 = A) moves the list. */
	private int sideBar(int letter) {
		View sideBar = list.findViewById(R.id.side_bar);
		// The bar is treated as 26 equal bands and the touch goes to the middle of a letter's
		// band: letter 4 on a bar 260 px high gives y = 260 × 4.5 / 26 = 45. The list is read back
		// through its selected position.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * (letter + 0.5f) / 26, 0));
		idle();
		return ((ListView) list.findViewById(R.id.listView)).getSelectedItemPosition();
	}

	/** A letter without species jumps to the next species' row, before the first to the first, past the last to the last. */
	@Test
	public void sideBarLettersWithoutSpecies() {
		open(new Intent());
		assertEquals(10, sideBar(25)); // Z: Wald-Föhre
		assertEquals(9, sideBar(12)); // M: Scharfer Hahnenfuss
		// After the search only the three rose rows are left, so B, which comes before Christrose,
		// jumps to row 0.
		search("rose");
		waitFor(() -> names(list).size() == 3);
		assertEquals(0, sideBar(1)); // B: Christrose, the first row
	}

	@Test
	public void tapInThePickerReturnsTheSpeciesToTheForm() {
		openPicker(false);
		// In the picker that is not started from the list, the home button is gone and the later
		// button is invisible.
		assertEquals(View.GONE, list.findViewById(R.id.homeButton).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.spaeterButton).getVisibility());
		ListView view = list.findViewById(R.id.listView);
		// Position 7 of the A–Z list is Hunds-Rose; the child view, the position and the id all
		// use 7.
		view.performItemClick(view.getChildAt(7), 7, 7);
		waitFor(() -> list.isFinishing());

		// The cancel test expects this same code, so the form tells a pick from a cancel by
		// whether the "object" extra is present, not by the code.
		assertEquals(232423, shadowOf(list).getResultCode());
		BeobachtungListeObject object = (BeobachtungListeObject) shadowOf(list).getResultIntent().getSerializableExtra("object");
		assertEquals("Hunds-Rose", object.getNameDE());
		assertEquals("Rosa canina", object.getNameShortLatin());
		// The file number comes from the copied species database.
		assertEquals("309", object.getNrFile());
	}

	@Test
	public void pickerFromTheListOpensTheFormWithTheSpeciesOrLater() {
		openPicker(true);
		ListView view = list.findViewById(R.id.listView);
		// Position 2 is Christrose.
		view.performItemClick(view.getChildAt(2), 2, 2);
		waitFor(() -> list.isFinishing());
		Intent form = shadowOf(list).getNextStartedActivity();
		assertEquals(AddBeobachtungActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("Christrose", ((BeobachtungListeObject) form.getSerializableExtra("object")).getNameDE());
		// A species picked from the list opens the form in editable mode, whereas an existing
		// observation opened from the list opens with EDITABLE false.
		assertTrue(form.getBooleanExtra("EDITABLE", false));

		// The second picker replaces the list field, so the lines below act on the new screen.
		openPicker(true);
		View later = list.findViewById(R.id.spaeterButton);
		assertEquals(View.VISIBLE, later.getVisibility());
		// The later button skips the choice: the form opens without an object, and the picker
		// closes.
		later.performClick();
		form = shadowOf(list).getNextStartedActivity();
		assertEquals(AddBeobachtungActivity.class.getName(), form.getComponent().getClassName());
		assertNull(form.getSerializableExtra("object"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void backCancelsThePicker() {
		openPicker(false);
		// Back finishes the picker with the same result code as a pick, but with no "object"
		// extra.
		list.findViewById(R.id.backButton).performClick();
		assertTrue(list.isFinishing());
		assertEquals(232423, shadowOf(list).getResultCode());
		assertFalse(shadowOf(list).getResultIntent().hasExtra("object"));
	}
}
