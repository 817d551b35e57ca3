/*
 * Walks the real activities in the order a user does: the observation list, the species picker,
 * the form and back. The helpers below hand each started intent on to the next screen. Every test
 * starts from a freshly copied database with the singletons dropped, a bound GpsService and an
 * enabled GPS provider, and fixes are pushed through Robolectric's location manager. Results are
 * read back through DataManager rather than from the screen. Background loads are awaited with
 * waitFor, which idles the main looper until a condition holds.
 */
package de.belsanex.florahelvetica.activities;

import static de.belsanex.florahelvetica.Views.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.adapters.SpinnerAdapter;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.GpsService;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Recording, viewing and editing an observation, from the list's "+" through the species picker to
 * the saved observation read back through DataManager. Robolectric's location manager stands in
 * for the device's GPS, its activity results for the gallery and camera apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBeobachtungActivityTest {

	/**
	 * The order matters: it matches the getters compared in the first test, namely abondance,
	 * phenologie, determinavit, introduit, presence and tyTemoin.
	 */
	private static final int[] SPINNERS = { R.id.haeufigkeitKategorieSpinner, R.id.phaenologieSpinner, R.id.bestimmungSpinner,
			R.id.herkunftSpinner, R.id.vorkommenSpinner, R.id.belegVorhandenSpinner };

	private FHApplication app;
	private LocationManager locationManager;

	@Before
	public void setUp() throws Exception {
		// The singletons are dropped before the copy, so DataManager and DatabaseHelper are built
		// afresh over the copied file.
		Singletons.forget(DataManager.class, DatabaseHelper.class);
		Config.INFO_FLORA_APP = true;
		app = (FHApplication) RuntimeEnvironment.getApplication();
		app.initCouchDB();
		FileUtils.copyDatabase(app);
		DataManager.getInstance(app).initAppLanguage();
		// The screen binds GpsService; Robolectric hands it the binder of a real service instance.
		GpsService gps = Robolectric.setupService(GpsService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpsService.class),
				new ComponentName(app, GpsService.class), gps.onBind(null));
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider enabled, the locations passed to simulateLocation in fix can reach
		// the form.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void newObservationOfAPickedSpeciesIsSavedWithWhatWasEntered() {
		ActivityController<BeobachtungenActivity> list = openList();
		ArtenListActivity picker = plus(list);
		// The species at position 2 is read before picking it, to compare with the name the form
		// shows and the one saved.
		ArtenListeObject species = (ArtenListeObject) ((ListView) picker.findViewById(R.id.listView)).getAdapter().getItem(2);
		AddBeobachtungActivity add = pick(picker, 2);
		assertEquals(Html.fromHtml(species.getNameLatinFull()).toString(), text(add, R.id.name));

		// fix places the point at 46.95°, 7.44°, which converts to north 199880 and east 600104.
		// The form shows north in the lat field and east in the lon field.
		fix(8);
		assertEquals("199880", text(add, R.id.latEditText));
		assertEquals("600104", text(add, R.id.lonEditText));
		assertEquals("540", text(add, R.id.altitudeEditText));
		assertEquals("8", text(add, R.id.accuracyEditText));
		// 8 m gives the green dot, while the other tests see yellow at 50 m and red at 150 m or
		// with no fix.
		assertEquals(R.drawable.dot_green, dot(add));

		// Month numbers count from zero, so 5 is June. The form shows 14.6.2023, and the stored
		// date reads 14.06.2023.
		pickDate(add, 2023, 5, 14);
		assertEquals("14.6.2023", text(add, R.id.date));

		// The stored last place reaches the field only when its text view is tapped.
		DataManager.getInstance(app).saveLastFundort("Aareufer bei Bern");
		add.findViewById(R.id.lastFundortTextView).performClick();
		assertEquals("Aareufer bei Bern", text(add, R.id.fundortEditText));
		List<String> codes = new ArrayList<String>();
		// Each spinner is set to its second entry, and the code its adapter maps to that entry is
		// kept for the final comparison.
		for (int id : SPINNERS) {
			Spinner spinner = (Spinner) add.findViewById(id);
			assertTrue(spinner.getAdapter().getCount() > 1);
			spinner.setSelection(1);
			codes.add(((SpinnerAdapter) spinner.getAdapter()).getValue(1));
		}
		type(add, R.id.editText, "am Ufer");
		type(add, R.id.bemerkungEditText, "viele");
		type(add, R.id.verifiededitText, "A. Muster");
		// The save button both stores the observation and closes the form.
		add.findViewById(R.id.homeButton).performClick();
		assertTrue(add.isFinishing());

		BeobachtungListeObject saved = single();
		assertEquals(species.getNameLatinFull(), saved.getNameFullLatin());
		assertEquals("14.06.2023", saved.getDateString());
		// Coordinates are compared within 1 m and altitude within 0.5 m, because they pass through
		// floating-point conversion.
		assertEquals(600104, saved.getX_ch(), 1);
		assertEquals(199880, saved.getY_ch(), 1);
		assertEquals(540, saved.getAltitude(), 0.5);
		assertEquals(8f, saved.getAccuracy(), 0f);
		// A GPS fix is stored as "GM", while typed coordinates give "X" in a later test.
		assertEquals("GM", saved.getXyType());
		assertEquals(Arrays.asList("am Ufer", "viele", "A. Muster", "Aareufer bei Bern"),
				Arrays.asList(saved.getComment(), saved.getBemerkung(), saved.getVerifiedby(), saved.getFundOrt()));
		assertEquals(codes, Arrays.asList(saved.getAbondance(), saved.getPhenologie(), saved.getDeterminavit(), saved.getIntroduit(),
				saved.getPresence(), saved.getTyTemoin()));
	}

	@Test
	public void photosFromGalleryAndCameraAreShownOpenedFullScreenDeletedAndSaved() throws Exception {
		ActivityController<BeobachtungenActivity> list = openList();
		AddBeobachtungActivity add = pick(plus(list), 0);

		// gallery app
		add.findViewById(R.id.addPhoto).performClick();
		// Entry 0 of the source dialog is the gallery, and entry 1 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult galleryRequest = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, galleryRequest.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The shadow resolver will hand these JPEG bytes to the form when it opens the picked URI.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		shadowOf(add).receiveResult(galleryRequest.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Gallery gallery = (Gallery) add.findViewById(R.id.gallery);
		// The photo is added in the background, so the test waits until the gallery grows.
		waitFor(() -> gallery.getAdapter().getCount() == 1);

		// camera app, keeping the original; the platform has the media scanner turn its file into a content URI
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		add.findViewById(R.id.addPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Confirming this dialog keeps the camera's original, which the check below then finds in
		// the public Pictures directory.
		yes(ShadowAlertDialog.getLatestAlertDialog());
		ShadowActivity.IntentForResult cameraRequest = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraRequest.intent.getAction());
		// The test writes a small JPEG to the output path the form asked for, as a camera app
		// would, then returns RESULT_OK with no data.
		File shot = new File(((Uri) cameraRequest.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(add).receiveResult(cameraRequest.intent, Activity.RESULT_OK, null);
		waitFor(() -> gallery.getAdapter().getCount() == 2);
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), shot.getName()).exists());
		// The dot panel holds one dot per photo.
		assertEquals(2, ((ViewGroup) add.findViewById(R.id.dotPanel)).getChildCount());
		String first = ((FHImage) gallery.getAdapter().getItem(0)).getFileName();

		// full screen
		gallery.performItemClick(null, 0, 0);
		// The tap on gallery item 0 starts the full-screen view with that photo's file name as the
		// FILE_NAME extra.
		Intent full = shadowOf(add).getNextStartedActivity();
		assertEquals(first, full.getStringExtra("FILE_NAME"));
		VollBildActivity vollBild = Robolectric.buildActivity(VollBildActivity.class, full).setup().get();
		waitFor(() -> ((ImageView) vollBild.findViewById(R.id.image_large)).getDrawable() != null);

		// delete the camera photo after the confirmation
		gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.delete).performClick();
		// getView builds a fresh row for photo 1, the camera shot, and tapping its delete posts
		// the confirmation; idling shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(add.getString(R.string.deleteFoto), shadowOf(confirm).getMessage());
		// Nothing is removed until the dialog is confirmed.
		assertEquals(2, gallery.getAdapter().getCount());
		yes(confirm);
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) add.findViewById(R.id.dotPanel)).getChildCount());
		// Confirming removes the shot file as well as its gallery entry and its dot.
		assertFalse(shot.exists());

		// A fix is needed before saving, since a form without a location is refused.
		fix(12);
		add.findViewById(R.id.homeButton).performClick();
		// Only the gallery photo remains in the saved observation.
		assertEquals(Collections.singletonList(first), single().getImageNames());
		// The list was paused and stopped in plus, and resuming it reloads its rows in the
		// background.
		list.resume();
		ListView rows = (ListView) list.get().findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The saved photo's file lies under the app's photo path.
		assertTrue(new File(Utils.getPhotoPath(app), first).exists());
	}

	@Test
	public void saveIsRefusedWithoutALocation() {
		AddBeobachtungActivity add = pick(plus(openList()), 0);
		add.findViewById(R.id.homeButton).performClick();
		// With no fix and no typed coordinates, the save stops at this message, keeps the form
		// open and stores nothing.
		assertEquals(add.getString(R.string.incorrectLocation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(add.isFinishing());
		assertTrue(all().isEmpty());
	}

	@Test
	public void aPoorFixIsSavedOnlyAfterConfirmation() {
		AddBeobachtungActivity add = pick(plus(openList()), 0);
		fix(150);
		// At 150 m the dot is red, and saving must first be confirmed.
		assertEquals(R.drawable.dot_red, dot(add));
		add.findViewById(R.id.homeButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(add.getString(R.string.save_bad_location), shadowOf(confirm).getMessage());
		assertTrue(all().isEmpty());
		yes(confirm);
		// After the confirmation, the observation is stored with its poor accuracy unchanged.
		assertEquals(150f, single().getAccuracy(), 0f);
	}

	@Test
	public void theDotIsRedWithoutAFixAndYellowForAFairOne() {
		AddBeobachtungActivity add = pick(plus(openList()), 0);
		assertEquals(R.drawable.dot_red, dot(add));
		fix(50);
		assertEquals(R.drawable.dot_geld, dot(add));
	}

	@Test
	public void laterSavesAnObservationWithoutSpeciesAtTypedCoordinates() {
		AddBeobachtungActivity add = later();
		// Without a species, the form shows only the entry layout, and the detail part is hidden.
		assertEquals(View.VISIBLE, add.findViewById(R.id.addBeobachtungLayout).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.detail).getVisibility());

		// This button switches to typed coordinates, after which the GPS no longer fills the
		// fields.
		add.findViewById(R.id.locationCheckButton).performClick();
		// The lat field holds north and the lon field holds east, so 150000 comes back as Y_ch and
		// 700000 as X_ch.
		type(add, R.id.latEditText, "150000");
		type(add, R.id.lonEditText, "700000");
		type(add, R.id.altitudeEditText, "1200");
		type(add, R.id.accuracyEditText, "5");
		// In this mode the edit button saves, and the species stays empty.
		add.findViewById(R.id.homeEditButton).performClick();

		BeobachtungListeObject saved = single();
		assertEquals("", saved.getNameFullLatin());
		assertEquals(700000, saved.getX_ch(), 0);
		assertEquals(150000, saved.getY_ch(), 0);
		assertEquals(1200, saved.getAltitude(), 0);
		assertEquals("X", saved.getXyType());
	}

	@Test
	public void laterThenTheChooseButtonPicksTheSpeciesThatIsSaved() {
		AddBeobachtungActivity add = later();
		// The choose button opens the picker for a result, and that result's species then fills
		// the form.
		String species = changeSpecies(add, R.id.addBeobachtungButton, 1);
		fix(8);
		add.findViewById(R.id.homeEditButton).performClick();
		assertEquals(species, single().getNameFullLatin());
	}

	/** The gallery or camera app pauses the form; back in it, the GPS stays off for typed coordinates. */
	@Test
	public void typedCoordinatesAreKeptWhenTheFormComesBack() {
		AddBeobachtungActivity add = pick(plus(openList()), 0);
		add.findViewById(R.id.locationCheckButton).performClick();
		type(add, R.id.latEditText, "150000");
		// Pausing and resuming act out a trip to the gallery or camera app. The fix that follows
		// must not overwrite the typed value.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(add);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(add);
		fix(8);
		assertEquals("150000", text(add, R.id.latEditText));
	}

	@Test
	public void aListRowOpensTheObservationInViewModeAndEditChangesSpeciesAndFields() {
		// The observation is stored directly, with the same coordinates fix produces, so the row
		// holds a known species and comment.
		saveObservation();
		AddBeobachtungActivity add = openRow();
		assertEquals("Pinus cembra L.", text(add, R.id.name));
		assertEquals("Notiz", text(add, R.id.editText));
		assertEquals("199880", text(add, R.id.latEditText));
		// In view mode, fields and spinners are disabled and the photo button is hidden.
		assertFalse(add.findViewById(R.id.editText).isEnabled());
		assertFalse(add.findViewById(R.id.haeufigkeitKategorieSpinner).isEnabled());
		assertEquals(View.INVISIBLE, add.findViewById(R.id.addPhoto).getVisibility());

		// The edit button enables the fields, and the save button then stores the changes and
		// returns to view mode.
		add.findViewById(R.id.homeEditButton).performClick();
		assertTrue(add.findViewById(R.id.editText).isEnabled());
		String species = changeSpecies(add, R.id.changeArt, 1);
		type(add, R.id.editText, "neu bestimmt");
		add.findViewById(R.id.homeButton).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.tabEditbuttonBeobachtung).getVisibility());
		assertFalse(add.findViewById(R.id.editText).isEnabled());

		BeobachtungListeObject saved = single();
		assertEquals(species, saved.getNameFullLatin());
		assertEquals("neu bestimmt", saved.getComment());
		// The coordinates stay as stored when only the species and the comment change.
		assertEquals(199880, saved.getY_ch(), 0);
	}

	/** A date picked before the species is changed is the one saved (the species result used to put the old one back). */
	@Test
	public void aDatePickedBeforeChangingTheSpeciesIsKept() {
		saveObservation();
		AddBeobachtungActivity add = openRow();
		add.findViewById(R.id.homeEditButton).performClick();
		// Month 7 is August, so the stored date must read 03.08.2022 even after the species result
		// arrives.
		pickDate(add, 2022, 7, 3);
		changeSpecies(add, R.id.changeArt, 1);
		add.findViewById(R.id.homeButton).performClick();
		assertEquals("03.08.2022", single().getDateString());
	}

	// --- the screens on the way

	private ActivityController<BeobachtungenActivity> openList() {
		// An IS_BEOBACHTUNG_MODE of false is the extra the launcher sends, so the list opens as
		// after a normal start.
		return Robolectric.buildActivity(BeobachtungenActivity.class,
				new Intent(app, BeobachtungenActivity.class).putExtra("IS_BEOBACHTUNG_MODE", false)).setup();
	}

	/** "+" in the list: starts GpsService and opens the species picker. */
	private ArtenListActivity plus(ActivityController<BeobachtungenActivity> list) {
		// The "+" is found by its text, as a user sees it, rather than by id.
		findByText(list.get().findViewById(R.id.RootView), list.get().getString(R.string.content_add)).performClick();
		// The tap must start GpsService as well as the picker.
		assertEquals(GpsService.class.getName(), shadowOf(list.get()).getNextStartedService().getComponent().getClassName());
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		// The list is paused and stopped, as when the picker covers it; the photo test resumes it
		// later.
		list.pause().stop();
		return picker(intent);
	}

	private ArtenListActivity picker(Intent intent) {
		ArtenListActivity picker = Robolectric.buildActivity(ArtenListActivity.class, intent).setup().get();
		ListView species = (ListView) picker.findViewById(R.id.listView);
		// Waits for at least three species, because the tests pick positions up to 2.
		waitFor(() -> species.getAdapter() != null && species.getAdapter().getCount() > 2);
		return picker;
	}

	private AddBeobachtungActivity pick(ArtenListActivity picker, int position) {
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, position, position);
		// Idling lets the click's handler start the form before its intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return start(shadowOf(picker).getNextStartedActivity());
	}

	private AddBeobachtungActivity start(Intent intent) {
		AddBeobachtungActivity add = Robolectric.buildActivity(AddBeobachtungActivity.class, intent).setup().get();
		// Idled once more, so work the form posts during start-up is done before the test acts.
		shadowOf(Looper.getMainLooper()).idle();
		return add;
	}

	/** "Später" in the picker: the form without a species. */
	private AddBeobachtungActivity later() {
		ArtenListActivity picker = plus(openList());
		// Später closes the picker and starts the form without a species.
		picker.findViewById(R.id.spaeterButton).performClick();
		assertTrue(picker.isFinishing());
		return start(shadowOf(picker).getNextStartedActivity());
	}

	/** "change species" or "choose": the picker for result, then its result handed back. */
	private String changeSpecies(AddBeobachtungActivity add, int button, int position) {
		add.findViewById(button).performClick();
		// The picker is started for a result. The test builds it from that intent, picks an item
		// and hands the picker's result code and intent back through receiveResult, as the system
		// would.
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		ArtenListActivity picker = picker(request.intent);
		// The full Latin name is read before the pick, to compare with the form and with what is
		// saved.
		String name = ((ArtenListeObject) ((ListView) picker.findViewById(R.id.listView)).getAdapter().getItem(position)).getNameLatinFull();
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Html.fromHtml(name).toString(), text(add, R.id.name));
		return name;
	}

	private void saveObservation() {
		BeobachtungListeObject object = new BeobachtungListeObject();
		object.setNrFile("104");
		object.setNameDE("Arve");
		object.setNameFR("Arolle");
		object.setNameFullLatin("Pinus cembra L.");
		object.setNameShortLatin("Pinus cembra");
		object.setMonitoringDate(1700000000000L);
		// Stored through DataManager with type "GM" and the coordinates, altitude and accuracy of
		// fix(8), without going through the form.
		DataManager.getInstance(app).addBeobachtung(app, object, "Notiz", new ArrayList<FHImage>(), "", "", "", "", "", "", "GM",
				"", "", "", 199880, 600104, 540, 8);
	}

	/** A tap on the list's row opens the observation in view mode. */
	private AddBeobachtungActivity openRow() {
		BeobachtungenActivity list = openList().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The row is built through the adapter, and its listItem view is tapped, since that view
		// carries the click that opens the observation.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.listItem).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// An EDITABLE value of false means the form opens in view mode.
		assertFalse(intent.getBooleanExtra("EDITABLE", true));
		return start(intent);
	}

	// --- what a person does on the screen

	private void fix(float accuracy) {
		// Every fix is the same point at 540 m, and only the accuracy varies to change the dot and
		// the save path.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(46.95);
		location.setLongitude(7.44);
		location.setAltitude(540);
		location.setAccuracy(accuracy);
		// Stamped with the current time, then idled so that the update reaches the form.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickDate(Activity activity, int year, int month, int day) {
		activity.findViewById(R.id.date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in DatePicker.
		dialog.updateDate(year, month, day);
		yes(dialog);
	}

	/** The dialog's buttons answer through the main looper. */
	private static void yes(AlertDialog dialog) {
		// The click's answer is handled through the main looper, so the idle runs it before the
		// test checks anything.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int dot(Activity activity) {
		// Compares the resource id that the location image's drawable was created from.
		return shadowOf(((ImageView) activity.findViewById(R.id.locationCheckImage)).getDrawable()).getCreatedFromResId();
	}

	private List<BeobachtungListeObject> all() {
		return DataManager.getInstance(app).getAllBeobachtungen(ListMode.ALL, false);
	}

	private BeobachtungListeObject single() {
		// Fails unless exactly one observation is stored.
		List<BeobachtungListeObject> all = all();
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 80×60 black JPEG encoded on the JVM serves as the picked photo.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** Stands in for the media scanner: hands the camera's output file back as it is. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns the path in arg as a file URI under EXTRA_STREAM, and the other methods do
			// nothing.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Lets waitFor take a lambda.
	 */
	private interface Condition {
		boolean holds();
	}

	/** Lets the background tasks run and their results reach the main thread. */
	private static void waitFor(Condition condition) {
		// Polls every 20 ms for up to 15 s, after which the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
