/*
 * Robolectric tests run BeobachtungenActivity's export mode from start to end. Observations with a
 * photo file are saved through DataManager, the list is opened, and exportAll picks an action in
 * the export dialog, selects all rows and presses export. setUp starts a ReportServer and points
 * the "elvinix.host" system property at its base URL, so the app's uploads reach it; tearDown
 * clears the property and stops the server. Here the background tasks run on their own threads, so
 * waitFor keeps running the main looper until a condition holds, and noticeMessage waits for the
 * alert with the expected message. Each test then checks what the server recorded, the intent sent
 * or the media store inserts, and the stored export flags.
 */
package de.belsanex.florahelvetica.activities;

import static de.belsanex.florahelvetica.Views.findByText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.stub.ReportServer;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The list's export mode: sending to the report server (its stand-in on 127.0.0.1), e-mail and photo export. */
@RunWith(RobolectricTestRunner.class)
public class BeobachtungenExportTest {

	/**
	 * Every photo file gets these bytes, and the upload test compares the server's copy with them
	 * byte for byte.
	 */
	private static final byte[] PHOTO = { (byte) 0xff, (byte) 0xd8, 7, 7, 7, (byte) 0xff, (byte) 0xd9 };

	private ReportServer server;
	private FHApplication app;
	private DataManager dataManager;

	@Before
	public void setUp() throws Exception {
		Singletons.forget(DataManager.class, DatabaseHelper.class);
		Config.INFO_FLORA_APP = true;
		app = (FHApplication) RuntimeEnvironment.getApplication();
		// This runs before DataManager is created; the order is kept as the code has it.
		app.initCouchDB();
		dataManager = DataManager.getInstance(app);
		server = new ReportServer(0);
		server.start();
		// The property can only be set after start, because the base URL is read from the running
		// server.
		System.setProperty("elvinix.host", server.getBaseUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("elvinix.host");
		server.stop();
	}

	private void saveObservation(String name, String photo) throws Exception {
		// The default taxon id is the one the success test expects in taxon_id; passing 0 makes
		// the server refuse the observation.
		saveObservation(name, photo, 31207);
	}

	private void saveObservation(String name, String photo, int taxonId) throws Exception {
		// Both folders are created first, because FileOutputStream does not create missing
		// folders.
		File photos = new File(Utils.getPhotoPath(app));
		photos.mkdirs();
		new File(Utils.getTempDatenPath(app)).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(photos, photo));
		out.write(PHOTO);
		out.close();
		BeobachtungListeObject object = new BeobachtungListeObject();
		object.setNrFile("104");
		object.setNameDE(name);
		object.setNameFR(name);
		object.setNameFullLatin("Pinus cembra L.");
		object.setNameShortLatin("Pinus cembra");
		object.setSerialNumber("0815");
		object.setTaxonId(taxonId);
		// The monitoring date reappears as the photo's DATE_TAKEN in the photo export.
		object.setMonitoringDate(1700000000000L);
		// The place "Alp Grüm" and the number 800000 come back in the server's locality_descript
		// and x_swiss fields.
		dataManager.addBeobachtung(app, object, "Notiz", Collections.<FHImage>singletonList(new ImageInSD(photo)), "2", "3",
				"N", "I", "P", "H", "GM", "ich", "Alp Grüm", "Bemerkung", 140000, 800000, 2100, 12);
	}

	private BeobachtungenActivity openList() {
		Intent intent = new Intent(app, BeobachtungenActivity.class).putExtra("IS_BEOBACHTUNG_MODE", false);
		BeobachtungenActivity activity = Robolectric.buildActivity(BeobachtungenActivity.class, intent).setup().get();
		// Opening waits until at least one saved row is in the adapter, so exportAll has something
		// to select.
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() > 0);
		return activity;
	}

	/** Export button in the bottom bar, the dialog's action, "select all", then "transmit"/"export". */
	private void exportAll(BeobachtungenActivity activity, int dialogButton) {
		findByText(activity.findViewById(R.id.RootView), activity.getString(R.string.content_send_email)).performClick();
		Dialog exportDialog = ShadowDialog.getLatestDialog();
		exportDialog.findViewById(dialogButton).performClick();
		// "Select all" comes before export, so every saved observation is sent.
		activity.findViewById(R.id.selectButton).performClick();
		activity.findViewById(R.id.exportButton).performClick();
	}

	private interface Condition {
		boolean holds();
	}

	/** Lets the background tasks run and their results reach the main thread. */
	private static void waitFor(Condition condition) {
		// Each round runs every task that is due without moving the clock forward, then checks the
		// condition. After 15 seconds the wait returns without an error and leaves the failure to
		// the caller's assert.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds() || System.currentTimeMillis() > end) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * After the wait, the latest alert's message is returned even if it never matched, so the
	 * assertion shows the wrong message instead of a bare timeout; if no alert appeared, null is
	 * returned.
	 */
	private static String noticeMessage(BeobachtungenActivity activity, int stringId) {
		String expected = activity.getString(stringId);
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && expected.equals(shadowOf(dialog).getMessage().toString());
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void sentObservationsReachTheServerWithTheirPhotosAndShowAsSubmitted() throws Exception {
		// The saved login matches this account, whose defaultProject and personId are checked
		// against the upload below.
		ReportServer.Account account = server.addAccount("anna", "geheim");
		dataManager.saveElviNixUserDaten("anna", "geheim");
		saveObservation("Arve", "IMG_1.jpg");
		saveObservation("Lärche", "IMG_2.jpg");
		BeobachtungenActivity activity = openList();

		exportAll(activity, R.id.elviNixButton);

		assertEquals(activity.getString(R.string.title_upload_success), noticeMessage(activity, R.string.title_upload_success));
		// Two observations with one photo each give two documents. The first keeps the exact bytes
		// and lands in the account's default project.
		assertEquals(2, server.getDocuments().size());
		assertArrayEquals(PHOTO, server.getDocuments().get(0).content);
		assertEquals(account.defaultProject, server.getDocuments().get(0).projectId);
		List<ReportServer.Observation> observations = server.getObservations();
		assertEquals(2, observations.size());
		for (ReportServer.Observation observation : observations) {
			assertEquals(31207L, observation.fields.get("taxon_id"));
			// x_swiss is read through Number, so the stored numeric type does not matter.
			assertEquals(800000.0, ((Number) observation.fields.get("x_swiss")).doubleValue(), 0);
			assertEquals("Alp Grüm", observation.fields.get("locality_descript"));
			// Each observation is linked to exactly its own one photo.
			assertEquals(1, observation.docIds.size());
		}
		// The first observer entry's person_id must be the account's personId.
		assertEquals((long) account.personId, ((Map<?, ?>) ((Map<?, ?>) ((List<?>) observations.get(0).fields.get("observers")).get(0)).get("person")).get("person_id"));
		// the list reloads from the store, where both are now marked submitted
		ListAdapter list = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
		// The list reloads after the upload, so the test waits until the last row shows as
		// submitted before checking both rows.
		waitFor(() -> ((BeobachtungListeObject) list.getItem(1)).isInfoExported());
		assertEquals(2, list.getCount());
		assertTrue(((BeobachtungListeObject) list.getItem(0)).isInfoExported());
		assertTrue(((BeobachtungListeObject) list.getItem(1)).isInfoExported());
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingIsSent() throws Exception {
		server.addAccount("anna", "geheim");
		// The saved password differs from the account's, so login fails before any photo is
		// uploaded.
		dataManager.saveElviNixUserDaten("anna", "falsch");
		saveObservation("Arve", "IMG_1.jpg");
		BeobachtungenActivity activity = openList();

		exportAll(activity, R.id.elviNixButton);

		assertEquals(activity.getString(R.string.error_invalid_username_password),
				noticeMessage(activity, R.string.error_invalid_username_password));
		assertTrue(server.getDocuments().isEmpty());
		assertFalse(dataManager.getAllBeobachtungen(ListMode.ALL, false).get(0).isInfoExported());
	}

	@Test
	public void noServerShowsTheNoInternetMessage() throws Exception {
		dataManager.saveElviNixUserDaten("anna", "geheim");
		saveObservation("Arve", "IMG_1.jpg");
		BeobachtungenActivity activity = openList();
		// The server stops after the list is open, so sending finds nothing listening.
		server.stop();

		exportAll(activity, R.id.elviNixButton);

		assertEquals(activity.getString(R.string.error_no_internet), noticeMessage(activity, R.string.error_no_internet));
	}

	@Test
	public void observationTheServerRefusesShowsTheUploadErrorAndStaysUnsent() throws Exception {
		server.addAccount("anna", "geheim");
		dataManager.saveElviNixUserDaten("anna", "geheim");
		// Taxon id 0 makes the server refuse the observation: nothing is recorded, and the flag
		// stays unset.
		saveObservation("Arve", "IMG_1.jpg", 0);
		BeobachtungenActivity activity = openList();

		exportAll(activity, R.id.elviNixButton);

		assertEquals(activity.getString(R.string.title_upload_error), noticeMessage(activity, R.string.title_upload_error));
		assertTrue(server.getObservations().isEmpty());
		assertFalse(dataManager.getAllBeobachtungen(ListMode.ALL, false).get(0).isInfoExported());
	}

	@Test
	public void photoTheServerDoesNotLinkShowsTheUploadError() throws Exception {
		server.addAccount("anna", "geheim");
		dataManager.saveElviNixUserDaten("anna", "geheim");
		saveObservation("Arve", "IMG_1.jpg");
		// The server stores the observation but refuses to link the photo, so its docIds stay
		// empty and the upload error is shown.
		server.refuseLinks(500);
		BeobachtungenActivity activity = openList();

		exportAll(activity, R.id.elviNixButton);

		assertEquals(activity.getString(R.string.title_upload_error), noticeMessage(activity, R.string.title_upload_error));
		assertTrue(server.getObservations().get(0).docIds.isEmpty());
	}

	@Test
	public void emailExportAttachesTheCsvAndMarksExported() throws Exception {
		saveObservation("Arve", "IMG_1.jpg");
		BeobachtungenActivity activity = openList();

		exportAll(activity, R.id.sendEmailButton);

		// The e-mail export runs in the background, so the test waits for the started activity
		// before taking it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The attachment's URI path is read as a local file; the CSV holds the header line and the
		// German name between semicolons.
		File csv = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String content = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
		assertTrue(content, content.contains(Config.CSV_TITLE_EMAIL_NATIVE));
		assertTrue(content, content.contains(";Arve;"));
		// E-mail export sets isExported, which is a different flag from the isInfoExported set by
		// a server upload.
		assertTrue(dataManager.getAllBeobachtungen(ListMode.ALL, true).get(0).isExported());
	}

	@Test
	public void photoExportPutsThePhotosIntoTheMediaStore() throws Exception {
		// The app targets SDK 22, whose media store takes a file by its _data path; Robolectric's fake
		// media provider models scoped storage (API 29+) and refuses _data, so the inserts are only recorded.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		saveObservation("Arve", "IMG_1.jpg");
		BeobachtungenActivity activity = openList();

		exportAll(activity, R.id.savePhotoButton);

		assertEquals(activity.getString(R.string.photoExported), noticeMessage(activity, R.string.photoExported));
		// The first insert shows the file's full path (photo folder plus file name), the German
		// name as display name and the monitoring date as the date taken.
		ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(Utils.getPhotoPath(app) + "IMG_1.jpg", values.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals("Arve", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals(1700000000000L, (long) values.getAsLong(MediaStore.Images.Media.DATE_TAKEN));
	}
}
