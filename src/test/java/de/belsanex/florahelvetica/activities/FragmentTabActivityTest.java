/*
 * Tests the field guide's species detail screen, FragmentTabActivity. Before each test
 * FieldGuideDevice prepares the field guide's data; open() then builds the species list, taps a
 * row and builds the detail from the intent the list started. The tests step between species,
 * switch the detail's tabs and follow the intents to the full-screen gallery, web pages, related
 * species and observation screens, building each one through start(). Results are checked against
 * the HTML handed to the WebView, against bitmaps decoded from entries of the shipped expansion
 * archive, and against the drawable resources of icons and dots. The main looper is idled after
 * each action, so work posted by the screens has run before any assertion.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.HtmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The species detail, opened from a row of the field guide's species list, on the sample species. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabActivityTest {

	private FHApplication app;
	/**
	 * Kept so that tests can stop, destroy or restart the detail opened by open().
	 */
	private ActivityController<FragmentTabActivity> detail;

	/**
	 * What InitDaten does before the field guide opens: the archive in place, then DataManager.initDaten.
	 * Background tasks run inline, so their results are on screen after idle().
	 */
	@Before
	public void startFieldGuide() throws Exception {
		app = (FHApplication) RuntimeEnvironment.getApplication();
		FieldGuideDevice.initFieldGuide(app);
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, including results the screens post
		// back after background work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row `row` of the species list (sorted by German name; 0 Acker-Schachtelhalm, 4 Fichte). */
	private FragmentTabActivity open(int row) {
		ArtenListActivity list = Robolectric.buildActivity(ArtenListActivity.class, new Intent()).setup().get();
		idle();
		ListView listView = list.findViewById(R.id.listView);
		// The row index is the list position; the id argument is unused here and passed as 0.
		listView.performItemClick(null, row, 0);
		// The detail is built from the intent the list actually started, so it receives the
		// species and the list the row belongs to.
		detail = Robolectric.buildActivity(FragmentTabActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		idle();
		return detail.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String html(Activity activity) {
		WebView webView = activity.findViewById(R.id.webView);
		// The data of the last loadDataWithBaseURL call, or no data at all if the WebView was
		// never loaded that way.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Checks the target class first, so a wrong intent fails here instead of inside setup().
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** An entry of the expansion archive the app ships. */
	private byte[] archived(String name) throws IOException {
		// Opens the archive shipped as an asset and scans its entries in order until one has
		// exactly this name.
		ZipInputStream zip = new ZipInputStream(app.getAssets().open("main.15.ch.elvinix.meldeapp.obb"));
		try {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.getName().equals(name)) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at the end of the current entry, which ends the copy loop.
					for (int n; (n = zip.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					return bytes.toByteArray();
				}
			}
		} finally {
			// The stream is closed on every path, both after a match and after a full scan.
			zip.close();
		}
		// Reached only when the whole archive was scanned without finding the name.
		throw new AssertionError(name + " not in the archive");
	}

	/** True when the page embeds the archive entry as its base64 data (line breaks aside). */
	private boolean embeds(String html, String name) throws IOException {
		// The page may wrap its base64 text, so line breaks are removed before searching for the
		// encoding of the exact entry bytes.
		return html.replace("\n", "").contains(Base64.getEncoder().encodeToString(archived(name)));
	}

	private boolean shows(ImageView view, String name) throws IOException {
		byte[] bytes = archived(name);
		Bitmap expected = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// Compares the decoded pixels with sameAs, so only the same image matches and not merely
		// one of the same size.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
	}

	private static int resId(ImageView view) {
		// The resource id the drawable was created from, which tells which icon or dot is shown.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void previousAndNextStepOneSpeciesAndWrapAtTheEnds() {
		FragmentTabActivity tab = open(0);
		assertEquals("1 von 11", text(tab, R.id.count));
		assertEquals("Acker-Schachtelhalm", text(tab, R.id.name));

		// Going back from the first species wraps around to the last one, number 11.
		tab.findViewById(R.id.previousButton).performClick();
		idle();
		assertEquals("11 von 11", text(tab, R.id.count));
		assertEquals("Wald-Föhre", text(tab, R.id.name));
		assertEquals("Pinaceae", text(tab, R.id.family));

		// Going forward from the last species wraps to the first, and one more step reaches the
		// second, Blutwurz.
		tab.findViewById(R.id.nextButton).performClick();
		idle();
		tab.findViewById(R.id.nextButton).performClick();
		idle();
		assertEquals("2 von 11", text(tab, R.id.count));
		assertEquals("Blutwurz", text(tab, R.id.name));
	}

	@Test
	public void photosShowTheSpeciesImagesAndOpenTheFullScreenGallery() throws Exception {
		FragmentTabActivity tab = open(4);
		assertEquals("Fichte", text(tab, R.id.name));
		Gallery gallery = tab.findViewById(R.id.gallery);
		// Fichte has two photos, and the indicator shows one dot per photo.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.indicator)).getChildCount());
		assertTrue(shows((ImageView) gallery.getChildAt(0), "PHOTOS/303_1.png"));
		assertFalse(shows((ImageView) gallery.getChildAt(0), "PHOTOS/303_2.png"));

		// Clicking position 1 opens the full-screen gallery already on the second photo.
		gallery.performItemClick(gallery.getChildAt(0), 1, 0);
		GMGalleryActivity full = start(GMGalleryActivity.class, shadowOf(tab).getNextStartedActivity());
		Gallery fullGallery = full.findViewById(R.id.gallery);
		ViewGroup dots = full.findViewById(R.id.image_count);
		assertEquals(1, fullGallery.getSelectedItemPosition());
		assertEquals(2, dots.getChildCount());
		// The dot of the selected photo is white.
		assertEquals(R.drawable.white_circle, resId((ImageView) dots.getChildAt(1)));
		assertTrue(shows((ImageView) fullGallery.getSelectedView(), "PHOTOS/303_2.png"));

		// A swipe ends in a new selection; the dots follow it.
		fullGallery.setSelection(0);
		idle();
		// After the new selection, the white dot has moved to the first photo and the second dot
		// is grey.
		assertEquals(R.drawable.white_circle, resId((ImageView) dots.getChildAt(0)));
		assertEquals(R.drawable.gray_circle, resId((ImageView) dots.getChildAt(1)));
		assertTrue(shows((ImageView) fullGallery.getSelectedView(), "PHOTOS/303_1.png"));
	}

	@Test
	public void descriptionIsTheSpeciesPageWithItsRemarks() throws Exception {
		FragmentTabActivity tab = open(4);
		tab.findViewById(R.id.beschreibung_tab).performClick();
		idle();
		// The active tab's button is disabled, while the buttons of the other tabs stay enabled.
		assertFalse(tab.findViewById(R.id.beschreibung_tab).isEnabled());
		assertTrue(tab.findViewById(R.id.vollbild_tab).isEnabled());
		String page = html(tab);
		assertTrue(page, page.contains("<B>Picea abies</B> (L.) H. Karst.</div><div class=\"native\">Fichte<"));
		assertTrue(page.contains("d: Fichte<br>f: Épicéa<br>i: Abete rosso"));
		assertTrue(page.contains("<i>Picea excelsa</i> (Lam.) Link"));
		assertTrue(page.contains("118 (2007: 113)"));
		// The page embeds the species' thumbnail and drawing as base64 data taken directly from
		// the archive.
		assertTrue(embeds(page, "THUMBS/thumb_303_1.png"));
		assertTrue(embeds(page, "DRAWINGS/z303.png"));
		// The related-species button is visible because Fichte has related species.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.verwandtButton).getVisibility());

		tab.findViewById(R.id.anmerkungButton).performClick();
		WebViewActivity remarks = start(WebViewActivity.class, shadowOf(tab).getNextStartedActivity());
		assertEquals("Anmerkung", text(remarks, R.id.title));
		assertTrue(html(remarks).contains("Fichten unterscheiden sich von Tannen"));

		// The next species' page replaces this one; it has no related species.
		tab.findViewById(R.id.nextButton).performClick();
		idle();
		assertTrue(html(tab).contains("<B>Bellis perennis</B> L."));
		assertEquals(View.GONE, tab.findViewById(R.id.verwandtButton).getVisibility());
	}

	/** A screen destroyed (e.g. rotated) while its details load takes its progress dialog along and drops the late result. */
	@Test
	public void aScreenDestroyedWhileLoadingClosesItsProgressDialog() {
		FragmentTabActivity tab = open(4);
		tab.findViewById(R.id.beschreibung_tab).performClick();
		idle();
		tab.findViewById(R.id.anmerkungButton).performClick();
		// The remarks intent is taken before the executor is replaced, so the remarks screen can
		// be built later and queue its own load.
		Intent remarks = shadowOf(tab).getNextStartedActivity();
		List<Runnable> loads = new ArrayList<>();
		// Background tasks are collected here instead of running, so both loads stay pending until
		// the end of the test.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);

		tab.findViewById(R.id.nextButton).performClick();
		// Stepping to the next species starts a load that shows a progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		detail.pause().stop().destroy();
		// Destroying the detail while its load is pending must dismiss its progress dialog.
		assertFalse(progress.isShowing());
		ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, remarks).setup();
		progress = ShadowDialog.getLatestDialog();
		WebView page = web.get().findViewById(R.id.webView);
		web.pause().stop().destroy();
		assertFalse(progress.isShowing());

		// The pending loads run only after both screens have been destroyed.
		loads.forEach(Runnable::run);
		idle();
		// No page ever reaches the destroyed remarks screen, so the late result has been dropped.
		assertEquals(null, shadowOf(page).getLastLoadDataWithBaseURL());
	}

	@Test
	public void relatedSpeciesOpenTheirOwnDetailAndBackReturnsToTheFirstList() {
		FragmentTabActivity tab = open(4);
		tab.findViewById(R.id.beschreibung_tab).performClick();
		idle();
		tab.findViewById(R.id.verwandtButton).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// The detail is stopped as a covered activity would be, and it is restarted after going
		// back.
		detail.pause().stop();
		AffiliateActivity related = start(AffiliateActivity.class, intent);
		ListView list = related.findViewById(R.id.listView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ArtenListeObject) list.getAdapter().getItem(i)).getName());
		}
		// getName gives the scientific names of the two related species.
		assertEquals("[Larix decidua, Pinus sylvestris]", names.toString());

		list.performItemClick(null, 1, 0);
		FragmentTabActivity relatedDetail = start(FragmentTabActivity.class, shadowOf(related).getNextStartedActivity());
		// A detail opened from the related list steps only through that list, hence "2 von 2".
		assertEquals("2 von 2", text(relatedDetail, R.id.count));
		assertEquals("Wald-Föhre", text(relatedDetail, R.id.name));

		related.onBackPressed();
		detail.restart().start().resume();
		idle();
		tab.findViewById(R.id.nextButton).performClick();
		idle();
		// Back in the first detail, next steps through the original list of eleven species: from
		// Fichte at 5 to Bellis perennis at 6.
		assertEquals("6 von 11", text(tab, R.id.count));
		assertTrue(html(tab).contains("<B>Bellis perennis</B> L."));
	}

	@Test
	public void habitatPageOpensTheAltitudeGraphicAndTheMaps() throws Exception {
		FragmentTabActivity tab = open(4);
		tab.findViewById(R.id.lebensraum_tab).performClick();
		idle();
		String page = html(tab);
		// Months 4 to 7 of the table: possible, main period, main period, none.
		assertTrue(page, page.contains("<td style = \"background-color: #ffae00\">4</td><td style = \"background-color: #ff2a00\">5</td>"
				+ "<td style = \"background-color: #ff2a00\">6</td><td style = \"background-color: white\">7</td>"));
		assertTrue(page.contains("background=\"file:///android_res/drawable/diagram_thumb.png\""));
		assertTrue(page.contains("Bildet in der montanen und subalpinen Stufe"));
		assertTrue(embeds(page, "MAPS/r303.png"));

		WebView webView = tab.findViewById(R.id.webView);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.shouldOverrideUrlLoading(webView, "fh://heighmap");
		WebViewActivity altitude = start(WebViewActivity.class, shadowOf(tab).getNextStartedActivity());
		page = html(altitude);
		assertTrue(page.contains("<img src=\"file:///android_res/drawable/grafik_goehenstufen.png\""));
		assertTrue(page.contains("background-color: red; height: 40px"));
		assertTrue(page.contains("Vor allem montan und subalpin, bis zur Waldgrenze."));
		// The altitude page has no bottom tab bar; the maps page below does.
		assertEquals(View.GONE, altitude.findViewById(R.id.tabBottom).getVisibility());

		client.shouldOverrideUrlLoading(webView, "fh://distributionmap");
		WebViewActivity maps = start(WebViewActivity.class, shadowOf(tab).getNextStartedActivity());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.tabBottom).getVisibility());
		// The maps screen opens on the raster map first.
		assertTrue(embeds(html(maps), "MAPS/r303.png"));
		// The atlas button loads the atlas map and disables itself, while the raster button
		// becomes enabled again.
		maps.findViewById(R.id.atlaskarte).performClick();
		assertTrue(embeds(html(maps), "MAPS/a303.png"));
		assertTrue(maps.findViewById(R.id.rasterkarte).isEnabled());
		assertFalse(maps.findViewById(R.id.atlaskarte).isEnabled());

		maps.findViewById(R.id.infoButton).performClick();
		Dialog legend = ShadowDialog.getLatestDialog();
		assertTrue(legend.isShowing());
		Bitmap shown = ((BitmapDrawable) ((ImageView) legend.findViewById(R.id.image)).getDrawable()).getBitmap();
		// The legend dialog shows the legend of the map currently active, the atlas one.
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.legende_atlas)));
		assertFalse(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.legende_raster)));
	}

	/** The months of the species' flowering table, January to December: r = main period, o = possible, - = none. */
	private String months(ArtenListeObject species) {
		String page = HtmlUtils.getLebensraumHtml(app, species, HtmlUtils.getAltDistributionArray(species));
		// Only cells whose content is a number are matched, so the twelve month cells are read in
		// order from January to December.
		Matcher cell = Pattern.compile("background-color: ([^\"]+)\">\\d+<").matcher(page);
		StringBuilder months = new StringBuilder();
		while (cell.find()) {
			// #ff2a00 marks the main period and #ffae00 a possible month; any other colour counts
			// as no flowering.
			months.append(cell.group(1).equals("#ff2a00") ? "r" : cell.group(1).equals("#ffae00") ? "o" : "-");
		}
		return months.toString();
	}

	@Test
	public void floweringPeriodAcrossTheYearEnd() {
		// Christrose: main period December to March, possible from November to April.
		ArtenListeObject christrose = DataManager.getInstance(app).getObjectByPosition("306");
		// January to March are main months, April and November possible, and December main,
		// because the main period wraps across the year end.
		assertEquals("rrro------or", months(christrose));
		// Main period January to March inside the year, the possible one still across its end.
		christrose.setFloweringPeriodFrom("1");
		// With the main period starting in January, December becomes only a possible month of the
		// period that still wraps.
		assertEquals("rrro------oo", months(christrose));
	}

	@Test
	public void fieldBookTogglesTheFavouriteAndOpensTheSpeciesObservations() {
		FragmentTabActivity tab = open(4);
		tab.findViewById(R.id.feldbuch_tab).performClick();
		idle();
		ImageView favourite = tab.findViewById(R.id.favoritButton);
		// Each tap toggles the favourite flag stored for the species 303 and swaps the button's
		// icon with it.
		favourite.performClick();
		assertTrue(app.getCouchbaseController().isFavorite("303"));
		assertEquals(R.drawable.button_feldbuch_favorit_on, resId(favourite));
		favourite.performClick();
		assertFalse(app.getCouchbaseController().isFavorite("303"));
		assertEquals(R.drawable.button_feldbuch_favorit_off, resId(favourite));

		tab.findViewById(R.id.beobachtungButton).performClick();
		Intent add = shadowOf(tab).getNextStartedActivity();
		assertEquals(AddBeobachtungActivity.class.getName(), add.getComponent().getClassName());
		// The new-observation screen is told it was opened from a detail and receives the species
		// as an observation object.
		assertTrue(add.getBooleanExtra("FROM_DETAIL", false));
		BeobachtungListeObject observation = (BeobachtungListeObject) add.getSerializableExtra("object");
		assertEquals("303", observation.getNrFile());
		assertEquals("Fichte", observation.getName());

		// One observation of this species (saved as the new-observation screen saves it) and one of another.
		DataManager dataManager = DataManager.getInstance(app);
		dataManager.addBeobachtung(app, observation, "", Collections.<FHImage>emptyList(), "", "", "", "", "", "", "", "",
				"Albula", "", 160000, 780000, 1800, 10);
		BeobachtungListeObject other = (BeobachtungListeObject) add.getSerializableExtra("object");
		other.setNameDE("Arve");
		other.setName("Arve");
		// The other observation is dated one second earlier.
		other.setMonitoringDate(observation.getMonitoringDate() - 1000);
		dataManager.addBeobachtung(app, other, "", Collections.<FHImage>emptyList(), "", "", "", "", "", "", "", "",
				"Bernina", "", 160000, 780000, 1800, 10);

		tab.findViewById(R.id.searchbutton).performClick();
		BeobachtungenActivity observations = start(BeobachtungenActivity.class, shadowOf(tab).getNextStartedActivity());
		// Also runs work posted up to 300 ms ahead, so the observation list has been filled before
		// it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ListView list = observations.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((BeobachtungListeObject) list.getAdapter().getItem(i)).getName());
		}
		// Only Fichte's observation is listed; the observation of Arve is left out.
		assertEquals("[Fichte]", rows.toString());
	}
}
