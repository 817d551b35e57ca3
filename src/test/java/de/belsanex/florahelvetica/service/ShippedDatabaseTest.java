/*
 * Checks the bundled sample data by running the copy steps the app uses at start, then querying it
 * through DataManager, FilterManager, MKSService and HtmlUtils. It runs under a plain Application
 * rather than the app's own class. setUp clears the DatabaseHelper and DataManager singletons so
 * each test gets instances on this run's storage. Each test copies the data first and only then
 * creates DataManager to read it; the expected counts, names and keys are the contents of that
 * sample data.
 */
package de.belsanex.florahelvetica.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Application;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.Glossary;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.HtmlUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The assets FloraKomplett.mp3 and main.15.<package>.obb that the build makes from src/main/sql and
 * src/main/obb, read through the app's own start path and DataManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShippedDatabaseTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The singletons would otherwise keep a helper opened on an earlier test's storage.
		Singletons.forget(DatabaseHelper.class, DataManager.class);
		FilterManager.getInstance(context).initFilter();
	}

	@Test
	public void startPathCopiesTheAssetsAndDataManagerReadsTheSampleData() throws Exception {
		// Copies the shipped assets to the database path before DataManager is created; initDaten
		// then reads them.
		FileUtils.copyExpansionFileForMiniVersionToSD(context);
		DataManager dataManager = DataManager.getInstance(context);
		dataManager.initDaten();

		// Only a lower bound on the size, so a truncated copy fails without tying the test to the
		// exact file length.
		assertTrue(new File(Utils.getDBPath(context) + "FloraKomplett.mp3").length() >= 28300000L);
		// Both static counters on DatenHolder are filled by initDaten; the sample data holds 11
		// entries of each.
		assertEquals(11, DatenHolder.count);
		assertEquals(11, DatenHolder.countMKS);
		// Image tags are inlined as base64 data URIs rather than file references.
		assertTrue(Utils.getImageTagForHtml("309_1.png").startsWith("data:image/jpeg;base64,"));

		FilterObject filter = FilterManager.getInstance(context).getFilterObject();
		// Only families whose Latin name is Rosaceae are added, and the family filter is then
		// switched on so getArtenObjectsByFilter applies it.
		for (FilterString family : dataManager.getFilterStrings(context.getString(R.string.familien))) {
			if (family.getLatName().equals("Rosaceae")) {
				filter.getFamilien().add(family);
			}
		}
		filter.setFamilienActive(true);
		List<String> roses = new ArrayList<>();
		for (ArtenListeObject object : dataManager.getArtenObjectsByFilter()) {
			roses.add(object.getName());
		}
		// The expected list is in alphabetical order, so the filtered result must come back sorted
		// by name.
		assertEquals(Arrays.asList("Blutwurz", "Hunds-Rose", "Kriechende Rose"), roses);

		// Couplet 96 at position 1: answer A ends at a species (file 303, Fichte), while answer B
		// jumps to couplet 97.
		IntendKeyQuestion conifers = dataManager.getIntendKey(96, 1);
		assertEquals("Familie Pinaceae; Föhrengewächse", conifers.getTitle());
		assertEquals("Fichte", conifers.getContentA());
		assertEquals("303", conifers.getNrFileA());
		assertEquals("97", conifers.getIdB());
		assertEquals("2", conifers.getContentB());

		// simple multi-access key: "Kraut" (growth form), then also "weiss" (flower colour)
		MKSService.getInstance().initKeys(context);
		// Counts for a key position and value index: growth form at (0, 2) narrows the data to 6,
		// and adding flower colour at (1, 0) narrows it to 2.
		assertEquals(6, dataManager.getMultiaccessCountWithPosition(0, 2, true));
		assertEquals(2, dataManager.getMultiaccessCountWithPosition(1, 0, true));

		Glossary hip = dataManager.getGlossaryById("2");
		assertEquals("Hagebutte", hip.getName());
		assertTrue(hip.getContent().contains("href=\"fh://1\""));
		assertEquals("Achäne", dataManager.getGlossaryById("1").getName());
	}

	@Test
	public void speciesPagesFillTheShippedTemplates() throws Exception {
		// This test copies only the database with copyDatabase and sets the app language before
		// any page is rendered.
		FileUtils.copyDatabase(context);
		DataManager dataManager = DataManager.getInstance(context);
		dataManager.initAppLanguage();
		ArtenListeObject rose = dataManager.getObjectByPosition("309");
		// The altitude belts are computed once and passed to both the habitat page and the
		// distribution page.
		List<String> belts = HtmlUtils.getAltDistributionArray(rose);

		assertTrue(HtmlUtils.getDescriptionHtml(context, rose).contains("hakig gekrümmten Stacheln"));
		String ecology = HtmlUtils.getLebensraumHtml(context, rose, belts);
		assertTrue(ecology.contains("Hecken, Waldränder") && ecology.contains("fh://heighmap"));
		assertTrue(HtmlUtils.getAltDistributionHtml(context, rose, belts).contains("montane Stufe"));
		assertTrue(HtmlUtils.getAnmerkungHtml(context, rose).contains("bastardieren"));
		assertTrue(HtmlUtils.getGlossaryHtml(context, dataManager.getGlossaryById("4")).contains("fh://5"));
	}
}
