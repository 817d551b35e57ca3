/*
 * Exercises DataManager's storage of observations and favourites backed by the application's
 * CouchbaseController, including photos kept in the store. Tests write through DataManager, often
 * call app.initCouchDB to open the store again, and read back through DataManager or the
 * controller, so the checks cover what survived storage rather than in-memory state. Observations
 * are listed newest first by monitoring date.
 */
package de.belsanex.florahelvetica.service.couchbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Observations and favourites kept in the Couchbase store, through DataManager. */
@RunWith(RobolectricTestRunner.class)
public class CouchbaseStoreTest {

	/**
	 * Photo bytes that are compared byte for byte after the store round trip.
	 */
	private static final byte[] PHOTO = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };

	private FHApplication app;
	private DataManager dataManager;
	private File photos;

	@Before
	public void setUp() {
		app = (FHApplication) RuntimeEnvironment.getApplication();
		dataManager = DataManager.getInstance(app);
		photos = new File(Utils.getPhotoPath(app));
		photos.mkdirs();
	}

	/**
	 * Fills many fields with distinct values so the read-back can check each one; only nrFile,
	 * date and images vary between calls.
	 */
	private void addObservation(String nrFile, long date, List<FHImage> images) {
		BeobachtungListeObject object = new BeobachtungListeObject();
		object.setNrFile(nrFile);
		object.setNameDE("Arve");
		object.setNameFR("Arolle");
		object.setNameFullLatin("Pinus cembra L.");
		object.setNameShortLatin("Pinus cembra");
		object.setSerialNumber("0815");
		object.setTaxonId(7);
		object.setFileName("IMG_1.jpg");
		object.setMonitoringDate(date);
		// The arguments after images are positional; 140000, 2100 and 12 come back as y_ch,
		// altitude and accuracy.
		dataManager.addBeobachtung(app, object, "am Waldrand", images, "2", "3", "cf", "1", "4", "H", "P", "ich",
				"Alp Grüm", "Bemerkung", 140000, 800000, 2100, 12);
	}

	@Test
	public void observationWithPhotoComesBackAfterTheStoreIsOpenedAgain() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(photos, "IMG_1.jpg"));
		out.write(PHOTO);
		out.close();
		addObservation("104", 1700000000000L, Collections.<FHImage>singletonList(new ImageInSD("IMG_1.jpg")));
		addObservation("108", 1600000000000L, Collections.<FHImage>emptyList());
		// The photo file is removed after saving, so the file found later can only have been
		// written back from the store.
		new File(photos, "IMG_1.jpg").delete();

		// Opens the store again before reading, so the checks run against persisted data.
		app.initCouchDB();
		List<BeobachtungListeObject> list = dataManager.getAllBeobachtungen(ListMode.ALL, true);

		assertEquals(2, list.size());
		// "104" has the larger date, so it comes first.
		BeobachtungListeObject newest = list.get(0);
		assertEquals("104", newest.getNrFile());
		assertEquals(1700000000000L, newest.getMonitoringDate());
		assertEquals("Arve", newest.getNameDE());
		assertEquals("am Waldrand", newest.getComment());
		assertEquals("Alp Grüm", newest.getFundOrt());
		assertEquals(140000, newest.getY_ch(), 0);
		assertEquals(2100, newest.getAltitude(), 0);
		assertEquals(12, newest.getAccuracy(), 0);
		assertEquals(7, newest.getTaxonId());
		// A newly added observation starts as not exported.
		assertFalse(newest.isExported());
		assertEquals(Arrays.asList("IMG_1.jpg"), newest.getImageNames());
		assertArrayEquals(PHOTO, Files.readAllBytes(new File(photos, "IMG_1.jpg").toPath()));
		assertEquals("108", list.get(1).getNrFile());
	}

	@Test
	public void favouriteSetAndUnsetRoundTrips() {
		dataManager.setFavorite("104", true);
		// The store is opened again between setting and reading, so the favourite must have been
		// persisted.
		app.initCouchDB();
		CouchbaseController controller = app.getCouchbaseController();
		assertEquals(Arrays.asList("104"), controller.getFavoriteIds());
		assertTrue(controller.isFavorite("104"));

		// Unsetting takes effect on the same controller instance without opening the store again.
		dataManager.setFavorite("104", false);
		assertEquals(Collections.emptyList(), controller.getFavoriteIds());
		assertFalse(controller.isFavorite("104"));
	}

	@Test
	public void deletedObservationLeavesTheListAndTheCount() {
		// DataManager looks up the SQLite photo rows before it deletes
		DatabaseHelper helper = DatabaseHelper.getInstance(app);
		// The helper's database directory may not exist in a fresh run, so it is created first.
		new File(helper.getDatabaseName()).getParentFile().mkdirs();
		// Created empty with only these two columns; IF NOT EXISTS leaves an existing table alone.
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS BILDER_BEOBACHTUNGEN (BEOBACHTUNGS_ID TEXT, FILE_NAME TEXT)");
		addObservation("104", 1700000000000L, Collections.<FHImage>emptyList());
		addObservation("108", 1600000000000L, Collections.<FHImage>emptyList());
		// Index 0 is the newest observation, "104".
		String id = dataManager.getAllBeobachtungen(ListMode.ALL, true).get(0).getId();

		dataManager.deleteBeobachtung(id);

		List<BeobachtungListeObject> list = dataManager.getAllBeobachtungen(ListMode.ALL, true);
		assertEquals(1, list.size());
		assertEquals("108", list.get(0).getNrFile());
		// The count must drop as well, not only the listed items.
		assertEquals(1, dataManager.getBeobachtungenCount());
	}
}
