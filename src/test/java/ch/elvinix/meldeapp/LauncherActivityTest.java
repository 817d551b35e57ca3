/*
 * Starts the real launcher in Robolectric, polls the main looper until it starts the observation
 * list, then opens that list through StartApp.start. setUp resets the shared singletons and flags
 * first, so the launcher has to copy or reopen the database itself. The second test stores an
 * observation beforehand and launches twice, checking that the stored data come through start-up
 * unchanged and not doubled.
 */
package ch.elvinix.meldeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.utils.FileUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the splash checks, copies and migrates the database, then opens the observation list. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Before
	public void setUp() throws Exception {
		Singletons.forget(DataManager.class, DatabaseHelper.class);
		// Reset here, so that the first test's assertion shows the launcher itself sets the flag.
		Config.INFO_FLORA_APP = false;
		// Starting from zero lets the later checks show that the launcher counted the species.
		DatenHolder.count = 0;
	}

	/** Runs the launcher until it starts the next screen, and shows that screen. */
	private static Activity launch(Activity splash) throws Exception {
		Intent next = null;
		// Polls every 20 ms for up to 60 s, since the start-up work finishes asynchronously and
		// only then starts the next screen.
		for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(splash.isFinishing());
		assertEquals(BeobachtungenActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("IS_BEOBACHTUNG_MODE", true));
		// Builds the list from the very intent the splash sent, so its extras reach the list.
		Activity list = StartApp.start(next);
		// About half a second of idling lets the list's loads post their results before the caller
		// inspects it.
		for (int i = 0; i < 25; i++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void firstStartCopiesTheDatabaseBehindTheSplashAndOpensTheList() throws Exception {
		Activity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertTrue(Config.INFO_FLORA_APP);
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		// The splash's first content view must carry the splash drawable as its background.
		assertEquals(R.drawable.splash_view, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.initialisiere), shadowOf(progress).getMessage().toString());

		Activity list = launch(splash);

		assertFalse(progress.isShowing());
		assertTrue(FileUtils.hasDatabase(splash));
		assertTrue(DatenHolder.count > 0);
		// The counter must equal the species count read from the database the launcher copied.
		assertEquals(DatabaseHelper.getInstance(splash).getArtenCount(), DatenHolder.count);
		assertEquals("0 / 0", ((TextView) list.findViewById(R.id.titleImageButton)).getText().toString());
	}

	@Test
	public void observationsOfAnOlderDatabaseAreUpgradedAndMigratedOnce() throws Exception {
		// A plain activity serves only as a context to copy the database and store one observation
		// before the launcher runs.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		FileUtils.copyDatabase(app);
		DatabaseHelper.getInstance(app).addBeobachtung("305", "Waldföhre", "Pin sylvestre", "", "", 140000, 800000, 2100, 12, 1000000000000L,
				"", "", "", "", "", "", "", "", "Alp Grüm", "", 46.4, 10.0);
		// Dropped so that the launcher opens the seeded file anew, as after a restart.
		Singletons.forget(DataManager.class, DatabaseHelper.class);

		Activity list = launch(Robolectric.buildActivity(LauncherActivity.class).setup().get());

		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, rows.getChildCount());
		assertEquals("Waldföhre", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
		List<BeobachtungListeObject> stored = DataManager.getInstance(app).getAllBeobachtungen(ListMode.ALL, false);
		assertEquals("Alp Grüm", stored.get(0).getFundOrt());

		// A second start must find the observation already handled and leave exactly one row.
		Singletons.forget(DataManager.class, DatabaseHelper.class);
		launch(Robolectric.buildActivity(LauncherActivity.class).setup().get());
		assertEquals(1, DataManager.getInstance(app).getAllBeobachtungen(ListMode.ALL, false).size());
	}
}
