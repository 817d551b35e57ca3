/*
 * Robolectric tests drive BeobachtungenActivity over observations written through
 * DataManager.addBeobachtung, the same path the entry form uses, so the list shows rows that are
 * really stored. setUp clears the cached DataManager and DatabaseHelper, copies the shipped
 * database and makes paused AsyncTasks run their work at once on the calling thread, so one settle
 * after each click is enough for loading, filtering and deleting to reach the screen. The helpers
 * read what a user sees: rows takes the name text of the ListView's current child views, title the
 * "shown / total" header, and byText finds a view by its string resource. The tests cover sort
 * orders, search, filtering by export state, deletion, the export selection and the screens the
 * list opens.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.GpsService;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.uis.SideBar;
import de.belsanex.florahelvetica.utils.FileUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The observation list, driven from its screen, on observations the app itself saved. */
@RunWith(RobolectricTestRunner.class)
public class BeobachtungenActivityTest {

	/**
	 * Taken from the Robolectric application with a cast, so the app's application class must be
	 * FHApplication.
	 */
	private FHApplication app;
	/**
	 * Fetched after Singletons.forget, so it is the new instance that the activity under test will
	 * also get.
	 */
	private DataManager dataManager;

	@Before
	public void setUp() throws Exception {
		// This must come before getInstance; otherwise the previous test's DataManager, with its
		// saved observations, would be returned.
		Singletons.forget(DataManager.class, DatabaseHelper.class);
		Config.INFO_FLORA_APP = true;
		app = (FHApplication) RuntimeEnvironment.getApplication();
		dataManager = DataManager.getInstance(app);
		FileUtils.copyDatabase(app); // as LauncherActivity does before the list opens
		// Each AsyncTask's background work now runs at once, on the thread that starts it. The
		// deletion test swaps in a collecting executor to hold that work back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Saves an observation as AddBeobachtungActivity does; returns its id. */
	private String save(String de, String fr, String latin, long date, String place) {
		BeobachtungListeObject object = new BeobachtungListeObject();
		// Every test observation uses file number "1"; only the names, the date and the place
		// differ.
		object.setNrFile("1");
		object.setNameDE(de);
		object.setNameFR(fr);
		// The full Latin name is the short one plus " L.", so lists sorted by the short Latin name
		// show it without the suffix.
		object.setNameFullLatin(latin + " L.");
		object.setNameShortLatin(latin);
		object.setMonitoringDate(date);
		// The empty strings and the four numbers are passed as they stand; only the place varies
		// between tests.
		dataManager.addBeobachtung(app, object, "", Collections.<FHImage>emptyList(), "", "", "", "", "", "", "", "", place, "",
				140000, 800000, 2100, 12);
		// The new id is found by matching the monitoring date, so the observations saved in one
		// test need distinct dates; with two equal dates the first one found would be returned.
		for (BeobachtungListeObject saved : dataManager.getAllBeobachtungen(ListMode.ALL, false)) {
			if (saved.getMonitoringDate() == date) {
				return saved.getId();
			}
		}
		// Reached only when no stored observation has this date, that is, when the save did not
		// happen.
		throw new AssertionError("not saved: " + de);
	}

	/** Arve (oldest), Lärche, Enzian (newest). */
	private void saveThree() {
		// The dates are 100,000,000,000 ms apart, so newest first gives Enzian, Lärche, Arve,
		// while German A–Z order gives Arve, Enzian, Lärche.
		save("Arve", "Arolle", "Pinus cembra", 1000000000000L, "Alp Grüm");
		save("Lärche", "Mélèze", "Larix decidua", 1100000000000L, "Bernina");
		save("Enzian", "Gentiane", "Gentiana acaulis", 1200000000000L, "");
	}

	/**
	 * Holds the screen opened last, so a test can pause, resume or destroy it; each open replaces
	 * it.
	 */
	private ActivityController<BeobachtungenActivity> controller;

	private BeobachtungenActivity open(boolean beobachtungMode) {
		// The extra chooses the mode: true shows "export" on the export button, false shows
		// "transmit".
		Intent intent = new Intent(app, BeobachtungenActivity.class).putExtra("IS_BEOBACHTUNG_MODE", beobachtungMode);
		controller = Robolectric.buildActivity(BeobachtungenActivity.class, intent).setup();
		settle();
		return controller.get();
	}

	/** Lets the (now inline) background tasks' results, broadcasts and layouts reach the screen. */
	private static void settle() {
		// 300 ms of looper time is enough because the background work has already run inline when
		// its task started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static ListView list(BeobachtungenActivity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** The names of the rows on screen, top to bottom. */
	private static List<String> rows(BeobachtungenActivity activity) {
		// Only rows laid out as child views are read, not the whole adapter, so long lists are
		// checked on their first entries.
		List<String> names = new ArrayList<>();
		ListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/**
	 * Returns the visible row whose name text matches; if there is none, the error lists the names
	 * that are visible.
	 */
	private static View row(BeobachtungenActivity activity, String name) {
		ListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not in " + rows(activity));
	}

	private static String title(BeobachtungenActivity activity) {
		return ((TextView) activity.findViewById(R.id.titleImageButton)).getText().toString();
	}

	private static View byText(BeobachtungenActivity activity, int text) {
		ArrayList<View> found = new ArrayList<>();
		// Searches the whole window, including bars outside the list, and returns the first match;
		// get(0) throws if nothing matches.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static void click(View view) {
		view.performClick();
		settle();
	}

	private static void clickInDialog(int id) {
		// The latest dialog must be the one the previous click opened.
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	@Test
	public void listLoadsByNameOrNewestFirstAndTheTitleShowsShownOfTotal() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		// Without a stored sort choice the list sorts by German name. The title's first number
		// counts the rows shown, the second the stored observations.
		assertEquals(List.of("Arve", "Enzian", "Lärche"), rows(activity));
		assertEquals("3 / 3", title(activity));
		// The date line joins the formatted monitoring date and the place with ", ".
		assertEquals("09.11.2004, Bernina", ((TextView) row(activity, "Lärche").findViewById(R.id.date)).getText().toString());

		// The date order is stored in DataManager, and the screen opened next reads it, so the new
		// list shows the newest first.
		dataManager.setOrderByDate(true);
		activity = open(false);
		assertEquals(List.of("Enzian", "Lärche", "Arve"), rows(activity));
	}

	@Test
	public void searchNarrowsTheListAndCancelBringsItBack() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		TextView search = (TextView) activity.findViewById(R.id.searchText);
		// "ern" appears in no German, French or Latin name, only in Lärche's place "Bernina", so
		// the search also looks at the place.
		search.setText("ern");
		settle();
		assertEquals(List.of("Lärche"), rows(activity));

		// Cancel clears the search text and brings back all three rows.
		click(activity.findViewById(R.id.cancelButton));
		assertEquals(List.of("Arve", "Enzian", "Lärche"), rows(activity));
		assertEquals("", search.getText().toString());
	}

	/** onCancelClick: the side bar belongs to A–Z order, also after a cancelled search. */
	@Test
	public void cancelledSearchShowsTheSideBarOnlyInAzOrder() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		View sideBar = activity.findViewById(R.id.side_bar);
		click(activity.findViewById(R.id.cancelButton));
		assertEquals(View.VISIBLE, sideBar.getVisibility());

		// After switching to date order, the side bar stays hidden even when a search is
		// cancelled.
		click(activity.findViewById(R.id.imageViewDate));
		click(activity.findViewById(R.id.cancelButton));
		assertEquals(View.GONE, sideBar.getVisibility());
	}

	@Test
	public void sortDialogFiltersByExportStateAndReloadsKeepTheChoice() {
		// Arve is marked as e-mail exported and Lärche as submitted, while Enzian stays neither;
		// each filter below picks a different set from these two flags.
		String arve = save("Arve", "Arolle", "Pinus cembra", 1000000000000L, "");
		String laerche = save("Lärche", "Mélèze", "Larix decidua", 1100000000000L, "");
		save("Enzian", "Gentiane", "Gentiana acaulis", 1200000000000L, "");
		// Marking an observation exported only needs its id, so a bare object holding just the id
		// is passed.
		BeobachtungListeObject mailed = new BeobachtungListeObject();
		mailed.setId(arve);
		dataManager.setBeobachtungenExported(Collections.singletonList(mailed), true);
		dataManager.setBeobachtungElviNixExported(laerche);
		BeobachtungenActivity activity = open(false);
		TextView tab = (TextView) activity.findViewById(R.id.tabTextView);

		// buttons, labels and expected are parallel arrays: index i holds a dialog button, the tab
		// label it sets and the rows it should leave.
		int[] buttons = { R.id.exportedButton, R.id.notExportedButton, R.id.submittedButton, R.id.notSubmittedButton, R.id.allButton };
		int[] labels = { R.string.button_exported, R.string.button_not_exported, R.string.button_submitted,
				R.string.button_not_submitted, R.string.button_all };
		List<List<String>> expected = List.of(List.of("Arve"), List.of("Enzian", "Lärche"), List.of("Lärche"),
				List.of("Arve", "Enzian"), List.of("Arve", "Enzian", "Lärche"));
		for (int i = 0; i < buttons.length; i++) {
			click(tab);
			clickInDialog(buttons[i]);
			assertEquals(activity.getString(labels[i]), tab.getText().toString());
			assertEquals(expected.get(i), rows(activity));
			// Only the shown count changes with the filter; the total stays at the 3 stored
			// observations.
			assertEquals(expected.get(i).size() + " / 3", title(activity));
		}

		// a reload (back from another screen, a new order) keeps "exported"
		click(tab);
		clickInDialog(R.id.exportedButton);
		// Pausing and resuming reloads the list, and the "exported" choice must survive this as
		// well as the later change of order.
		controller.pause().resume();
		settle();
		assertEquals(List.of("Arve"), rows(activity));
		click(activity.findViewById(R.id.imageViewDate));
		assertEquals(List.of("Arve"), rows(activity));
	}

	@Test
	public void dateAndAzOrderAndTheSideBarJumpsByLetterInAzOrder() {
		// Twelve names saved one day (86,400,000 ms) apart, so newest first is the reverse of the
		// save order, with Buche on top. The distinct dates also keep save's id lookup
		// unambiguous.
		String[] names = { "Weide", "Arve", "Ulme", "Birke", "Tanne", "Eibe", "Linde", "Esche", "Kiefer", "Fichte", "Hasel", "Buche" };
		for (int i = 0; i < names.length; i++) {
			// The same text serves as German, French and Latin name, so the sort language does not
			// matter here.
			save(names[i], names[i], names[i], 1000000000000L + i * 86400000L, "");
		}
		dataManager.setOrderByDate(true);
		BeobachtungenActivity activity = open(false);
		SideBar sideBar = (SideBar) activity.findViewById(R.id.side_bar);
		assertEquals("Buche", rows(activity).get(0));
		assertEquals(View.GONE, sideBar.getVisibility());
		// The date button is disabled because date order is the one in force.
		assertFalse(activity.findViewById(R.id.imageViewDate).isEnabled());

		click(activity.findViewById(R.id.imageViewAZ));
		assertEquals(List.of("Arve", "Birke", "Buche"), rows(activity).subList(0, 3));
		assertEquals(View.VISIBLE, sideBar.getVisibility());
		assertFalse(activity.findViewById(R.id.imageViewAZ).isEnabled());
		// Choosing A–Z also clears the stored date order in DataManager, not just on this screen.
		assertFalse(dataManager.isOrderByDate());

		// E is letter 4, and the touch goes to the middle of the fifth of 26 equal bands. In A–Z
		// order Eibe is the first name starting with E, so it must become the top visible row.
		float y = (4 + 0.5f) * sideBar.getHeight() / 26; // "E"
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
		settle();
		assertEquals("Eibe", rows(activity).get(0));
	}

	@Test
	public void sortingLanguageShowsAndOrdersGermanFrenchOrLatinNames() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		click(activity.findViewById(R.id.changeLanguageButton));
		clickInDialog(R.id.button_french);
		// The French names sort A–Z as Arolle, Gentiane, Mélèze, which differs from the German
		// order of the same observations.
		assertEquals(List.of("Arolle", "Gentiane", "Mélèze"), rows(activity));

		click(activity.findViewById(R.id.changeLanguageButton));
		clickInDialog(R.id.button_Latin);
		assertEquals(List.of("Gentiana acaulis", "Larix decidua", "Pinus cembra"), rows(activity));

		click(activity.findViewById(R.id.changeLanguageButton));
		clickInDialog(R.id.button_german);
		assertEquals(List.of("Arve", "Enzian", "Lärche"), rows(activity));
	}

	/** Accented vowels sort as their plain vowels. */
	@Test
	public void frenchNamesWithAccentsSortByTheirPlainLetters() {
		// The French names are Mûre, Mouron, Pin sylvestre and Pâquerette. Read as plain letters,
		// "mouron" comes before "mure", and "paquerette" comes before "pin", which gives the
		// expected order.
		save("Brombeere", "Mûre", "Rubus fruticosus", 1000000000000L, "");
		save("Gauchheil", "Mouron", "Anagallis arvensis", 1100000000000L, "");
		save("Wald-Föhre", "Pin sylvestre", "Pinus sylvestris", 1200000000000L, "");
		save("Gänseblümchen", "Pâquerette", "Bellis perennis", 1300000000000L, "");
		BeobachtungenActivity activity = open(false);
		click(activity.findViewById(R.id.changeLanguageButton));
		clickInDialog(R.id.button_french);
		List<String> names = new ArrayList<>();
		// Reads every adapter item through getName, so the check covers the whole sorted data and
		// not only the rows laid out on screen.
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
			names.add(((BeobachtungListeObject) list(activity).getAdapter().getItem(i)).getName());
		}
		assertEquals(List.of("Mouron", "Mûre", "Pâquerette", "Pin sylvestre"), names);
	}

	@Test
	public void deleteModeDeletesOneObservation() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		// The trash button enters delete mode, which shows the bottom delete bar.
		click(activity.findViewById(R.id.trashButton));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tabBeobachtungBottomDelete).getVisibility());

		// Deleting a row takes two taps; the row is looked up again after the first tap's settle,
		// and then its delete button removes it.
		click(row(activity, "Enzian").findViewById(R.id.deleteImageButton));
		click(row(activity, "Enzian").findViewById(R.id.deleteButton));

		assertEquals(List.of("Arve", "Lärche"), rows(activity));
		// Both numbers drop to 2, because the total counts the stored observations.
		assertEquals("2 / 2", title(activity));
		assertEquals(2, dataManager.getAllBeobachtungen(ListMode.ALL, false).size());
		// Back leaves delete mode and hides the delete bar.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.tabBeobachtungBottomDelete).getVisibility());
	}

	@Test
	public void deleteAllDeletesOnlyAfterTheConfirmation() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		click(activity.findViewById(R.id.trashButton));
		// The same "delete all" view is used for both attempts; only the alert's answer differs.
		View deleteAll = byText(activity, R.string.deleteAll);

		click(deleteAll);
		// Answering no leaves all three observations stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(3, dataManager.getAllBeobachtungen(ListMode.ALL, false).size());

		click(deleteAll);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, dataManager.getAllBeobachtungen(ListMode.ALL, false).size());
		assertEquals(List.of(), rows(activity));
	}

	/** A screen destroyed (e.g. rotated) while everything is deleted takes its progress dialog along. */
	@Test
	public void aScreenDestroyedWhileDeletingAllClosesItsProgressDialog() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		click(activity.findViewById(R.id.trashButton));
		click(byText(activity, R.string.deleteAll));
		// From here the task's background work is queued instead of run, so the progress dialog is
		// still showing when the screen is destroyed.
		List<Runnable> deletion = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(deletion::add);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Destroying the screen must dismiss the dialog it owns; the work has still not run at
		// this point.
		controller.pause().stop().destroy();
		assertFalse(progress.isShowing());
		// Running the queued work after the screen is gone still deletes everything, which is
		// checked in the store because no screen is left.
		deletion.forEach(Runnable::run);
		settle();
		assertEquals(0, dataManager.getAllBeobachtungen(ListMode.ALL, false).size());
	}

	@Test
	public void exportModeSelectsRowsOrAllAndSendsOnlyTheSelection() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		// Export mode is entered through the e-mail entry of the export dialog. The title then
		// counts the selected rows out of all rows, starting at "0 / 3", with export disabled.
		click(byText(activity, R.string.content_send_email));
		clickInDialog(R.id.sendEmailButton);
		View export = activity.findViewById(R.id.exportButton);
		TextView select = (TextView) activity.findViewById(R.id.selectButton);
		assertEquals("0 / 3", title(activity));
		assertFalse(export.isEnabled());

		// The select button switches between all and none, and its label follows; a second press
		// brings the count back to 0.
		click(select);
		assertEquals("3 / 3", title(activity));
		assertEquals(activity.getString(R.string.selectNothing), select.getText().toString());
		click(select);
		assertEquals("0 / 3", title(activity));

		// In export mode, tapping a row selects it instead of opening it, and shows its selection
		// mark.
		click(row(activity, "Lärche").findViewById(R.id.listItem));
		assertEquals("1 / 3", title(activity));
		assertTrue(export.isEnabled());
		assertEquals(View.VISIBLE, row(activity, "Lärche").findViewById(R.id.selected).getVisibility());
		click(export);

		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
		// Only Lärche, the single selected row, must be marked exported; the name is the assertion
		// message.
		for (BeobachtungListeObject saved : dataManager.getAllBeobachtungen(ListMode.ALL, true)) {
			assertEquals(saved.getNameDE(), "Lärche".equals(saved.getNameDE()), saved.isExported());
		}
		// After sending, the export bar is hidden again.
		assertEquals(View.GONE, activity.findViewById(R.id.tabExport).getVisibility());
	}

	@Test
	public void rowOpensTheObservationPlusOpensTheSpeciesPickerHomeOpensHelp() {
		saveThree();
		BeobachtungenActivity activity = open(false);
		// Outside export mode, a tap opens the stored observation read-only, with EDITABLE false.
		click(row(activity, "Lärche").findViewById(R.id.listItem));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddBeobachtungActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Lärche", ((BeobachtungListeObject) opened.getSerializableExtra("object")).getNameDE());
		assertFalse(opened.getBooleanExtra("EDITABLE", true));

		// The plus entry starts the species picker and also starts GpsService at the same time.
		click(byText(activity, R.string.content_add));
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArtenListActivity.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.getBooleanExtra("de.belsanex.florahelvetica.SELECT_ARTEN", false));
		assertEquals(GpsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		click(activity.findViewById(R.id.homeButton));
		assertEquals(HelperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The IS_BEOBACHTUNG_MODE extra sets the mode: the export button and the species picker follow it. */
	@Test
	public void beobachtungModeComesFromTheIntent() {
		// No observations are needed: the mode alone decides the label of the export button and is
		// passed on to the picker.
		BeobachtungenActivity activity = open(true);
		assertEquals(activity.getString(R.string.export), ((TextView) activity.findViewById(R.id.exportButton)).getText().toString());
		click(byText(activity, R.string.content_add));
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("IS_BEOBACHTUNG_MODE", false));

		activity = open(false);
		assertEquals(activity.getString(R.string.transmit), ((TextView) activity.findViewById(R.id.exportButton)).getText().toString());
	}
}
