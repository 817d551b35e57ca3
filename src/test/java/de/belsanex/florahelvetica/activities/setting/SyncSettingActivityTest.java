package de.belsanex.florahelvetica.activities.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import syncserver.SyncServer;

/** The sync screen against the sync-server stand-in on 127.0.0.1; "devices" are stores in two directories. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingActivityTest {

	/**
	 * The token the server is expected to hand out when a sync is created: the first test asserts
	 * the screen shows exactly this value, and remoteDocuments uses it as both database path and
	 * user name.
	 */
	private static final String TOKEN = "fch-01234567";

	private FHApplication app;
	private DataManager dataManager;
	private SyncServer server;
	/**
	 * Every controller that may have started replication, so tearDown can stop each one;
	 * secondDevice appends to it.
	 */
	private final List<CouchbaseController> devices = new ArrayList<CouchbaseController>();

	@Before
	public void setUp() throws Exception {
		Config.INFO_FLORA_APP = false;
		app = (FHApplication) RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789ABCDEF");
		// Drops the cached DataManager so getInstance on the next line builds a fresh one bound to
		// this test's application instead of one left over from an earlier test.
		Singletons.forget(DataManager.class);
		dataManager = DataManager.getInstance(app);
		// The photo directory must exist before addObservation writes files into it.
		new File(Utils.getPhotoPath(app)).mkdirs();
		devices.add(app.getCouchbaseController());
		// The ports actually bound are read back from each listener below, so nothing here depends
		// on fixed port numbers.
		server = new SyncServer(0, 0, 0, SyncServer.KEY_STORE);
		System.setProperty("sync.host", "127.0.0.1");
		// The app is pointed at the server through these properties, each keyed by a port number
		// and mapped to the listener that serves that role: provisioning, check and replication.
		System.setProperty("sync.port.3000", "" + server.provisioning.getAddress().getPort());
		System.setProperty("sync.port.5984", "" + server.check.getAddress().getPort());
		System.setProperty("sync.port.6984", "" + server.replication.getAddress().getPort());
	}

	@After
	public void tearDown() {
		// Replication is stopped on every device, the second store included, before the server
		// goes down.
		for (CouchbaseController device : devices) {
			device.stopSync(app);
		}
		server.stop();
		for (String name : new String[] { "sync.host", "sync.port.3000", "sync.port.5984", "sync.port.6984" }) {
			System.clearProperty(name);
		}
	}

	/** A second device: its own store, used by the app from now on. */
	private CouchbaseController secondDevice() throws Exception {
		// A separate directory under the cache dir, so the second controller opens a store
		// distinct from the first; the wrapper redirects only getFilesDir and passes everything
		// else through to the application.
		final File files = new File(app.getCacheDir(), "device-b");
		CouchbaseController device = new CouchbaseController(new ContextWrapper(app) {
			@Override
			public File getFilesDir() {
				return files;
			}
		});
		// Registered before use so that tearDown stops its sync even if the test fails afterwards.
		devices.add(device);
		use(device);
		return device;
	}

	/**
	 * Replaces the application's private couchbaseController field by reflection, so
	 * getCouchbaseController and every DataManager call after it work on the given device's store.
	 * Order matters: later calls see whichever device was set last.
	 */
	private void use(CouchbaseController device) throws Exception {
		Field field = FHApplication.class.getDeclaredField("couchbaseController");
		field.setAccessible(true);
		field.set(app, device);
	}

	/**
	 * Writes the photo bytes under the app's photo path, stores an observation referencing that
	 * file and marks it as a favourite, so each call adds one observation and one favourite id to
	 * the current device. The monitoring date is a fixed base plus the numeric nrFile, so "108"
	 * gets a larger date than "104"; a non-numeric nrFile throws NumberFormatException.
	 */
	private void addObservation(String nrFile, String photo, byte[] content) throws Exception {
		Files.write(new File(Utils.getPhotoPath(app), photo).toPath(), content);
		BeobachtungListeObject object = new BeobachtungListeObject();
		object.setNrFile(nrFile);
		object.setNameDE("Arve");
		object.setFileName(photo);
		object.setMonitoringDate(1700000000000L + Integer.parseInt(nrFile));
		dataManager.addBeobachtung(app, object, "", Collections.<FHImage>singletonList(new ImageInSD(photo)), "", "", "", "",
				"", "", "", "", "", "", 140000, 800000, 2100, 12);
		dataManager.setFavorite(nrFile, true);
	}

	/**
	 * Polls every 100 ms and idles the main looper between checks so posted callbacks run, failing
	 * with "timed out" after 30 seconds. The condition is checked first, so one that is already
	 * true returns without sleeping; exceptions from the condition propagate.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Clicks the positive button of the most recently shown dialog and runs whatever that posts to
	 * the main looper; if no dialog has been shown yet, getLatestAlertDialog returns null and this
	 * throws.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Opens the screen, taps the first button in syncButtonLayout, confirms the dialog and waits
	 * until tokenTextView shows any text, so the returned screen already carries the server's
	 * token.
	 */
	private SyncSettingActivity newSync() throws Exception {
		final SyncSettingActivity screen = Robolectric.buildActivity(SyncSettingActivity.class).setup().get();
		((ViewGroup) screen.findViewById(R.id.syncButtonLayout)).getChildAt(0).performClick();
		confirm();
		waitFor(() -> ((TextView) screen.findViewById(R.id.tokenTextView)).getText().length() > 0);
		return screen;
	}

	/**
	 * Taps the second button, confirms, enters the token and presses checkCoucheDBButton. It does
	 * not wait, so callers poll for the outcome themselves.
	 */
	private SyncSettingActivity join(String token) {
		SyncSettingActivity screen = Robolectric.buildActivity(SyncSettingActivity.class).setup().get();
		((ViewGroup) screen.findViewById(R.id.syncButtonLayout)).getChildAt(1).performClick();
		confirm();
		((EditText) screen.findViewById(R.id.tokenEditText)).setText(token);
		screen.findViewById(R.id.checkCoucheDBButton).performClick();
		return screen;
	}

	/** The number of documents the stand-in holds for the token. */
	private int remoteDocuments() throws Exception {
		// Queries the check listener over plain HTTP for the token's database and returns
		// doc_count from the JSON body.
		URL url = new URL("http://127.0.0.1:" + server.check.getAddress().getPort() + "/" + TOKEN);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Basic authentication with the token as user name and the password CouchbaseController
		// derives from it; NO_WRAP keeps the encoded header on one line.
		String user = TOKEN + ":" + CouchbaseController.generatePassword(TOKEN);
		connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(user.getBytes(), Base64.NO_WRAP));
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("doc_count");
		}
	}

	@Test
	public void twoDevicesSharingATokenSeeEachOthersObservationsPhotosAndFavourites() throws Exception {
		final CouchbaseController deviceA = app.getCouchbaseController();
		// Device A holds one observation and one favourite before the sync is created.
		addObservation("104", "IMG_A.jpg", new byte[] { 1, 2, 3 });
		SyncSettingActivity screen = newSync();
		assertEquals(TOKEN, ((TextView) screen.findViewById(R.id.tokenTextView)).getText().toString());
		// Sharing starts an intent whose EXTRA_TEXT must carry the token.
		screen.findViewById(R.id.sendTokenButton).performClick();
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(TOKEN));

		final CouchbaseController deviceB = secondDevice();
		new FHPreferences(app).stopSync(); // the second device has no sync yet
		addObservation("108", "IMG_B.jpg", new byte[] { 4, 5 });
		join(TOKEN);
		// Each store must hold both observations and both favourites, which can only happen once
		// replication has run in both directions.
		waitFor(() -> deviceA.getObservationCount() == 2 && deviceB.getObservationCount() == 2
				&& deviceA.getFavoriteIds().size() == 2 && deviceB.getFavoriteIds().size() == 2);

		// each device writes the other's photo back from its own store
		File photoA = new File(Utils.getPhotoPath(app), "IMG_A.jpg");
		File photoB = new File(Utils.getPhotoPath(app), "IMG_B.jpg");
		// After the delete, reading the list through A must write IMG_B.jpg again with device B's
		// bytes, which A can only have received by replication.
		photoB.delete();
		use(deviceA);
		dataManager.getAllBeobachtungen(ListMode.ALL, true);
		assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(photoB.toPath()));
		photoA.delete();
		use(deviceB);
		// Index 1, because "108" carries the larger monitoring date and comes first.
		assertEquals("104", dataManager.getAllBeobachtungen(ListMode.ALL, true).get(1).getNrFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(photoA.toPath()));
	}

	@Test
	public void wrongTokenGivesItsMessage() throws Exception {
		server.check.stop(0); // the user check goes over TLS, not to the plain port
		join("fch-falsch");
		final String message = app.getString(R.string.error_couch_db_invalid_username_password);
		// The join has to fail, so this polls until the latest dialog shows the invalid
		// user-name/password string; afterwards sync must not be running.
		waitFor(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertFalse(app.getCouchbaseController().syncStarted(app));
	}

	@Test
	public void endingTheSyncStopsTheReplication() throws Exception {
		// The favourite set before the sync is created becomes the single remote document.
		dataManager.setFavorite("104", true);
		SyncSettingActivity screen = newSync();
		waitFor(() -> remoteDocuments() == 1);

		((ViewGroup) screen.findViewById(R.id.syncEndTokenLayout)).getChildAt(3).performClick();
		confirm();
		assertFalse(app.getCouchbaseController().syncStarted(app));
		// A change made after ending the sync must not reach the server, so the remote count must
		// stay at 1.
		dataManager.setFavorite("108", true);
		Thread.sleep(4000); // longer than a replication pass takes to come round
		assertEquals(1, remoteDocuments());
	}

	@Test
	public void wifiOnlySyncStopsWithoutWifiAndResumesWithIt() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Shadow NetworkInfo objects for Wi-Fi and mobile, swapped in as the active network to
		// simulate moving between them.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		SyncSettingActivity screen = Robolectric.buildActivity(SyncSettingActivity.class).setup().get();
		// Wi-Fi-only mode is switched on through its own screen instance before newSync creates
		// the sync.
		screen.findViewById(R.id.wifiSync).performClick();
		newSync();

		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		// The connectivity broadcast is what lets the app notice the network change; idling the
		// looper delivers it before the assertion.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(getMainLooper()).idle();
		assertFalse(app.getCouchbaseController().syncStarted(app));
		// Written while on mobile data, so four seconds later the server must still hold no
		// document.
		dataManager.setFavorite("104", true);
		Thread.sleep(4000);
		assertEquals(0, remoteDocuments());

		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Back on Wi-Fi, the sync has to start again without any user action and deliver the
		// favourite that was written while it was off.
		waitFor(() -> remoteDocuments() == 1);
		assertTrue(app.getCouchbaseController().syncStarted(app));
	}
}
