/*
 * Tests SplashActivity's start with a placed expansion file. AsyncTasks run inline and the main
 * looper is drained, so the whole start, including InitDaten, finishes inside start(). A file of
 * the expected size leads to the dashboard with the 11 sample species loaded and the default
 * billing state. A file of a different size stops on the download-failed text with no next screen.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.expansion.ExpansionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The field guide's start: the expansion file check, InitDaten, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private FHApplication app;

	@Before
	public void setUp() throws Exception {
		app = (FHApplication) RuntimeEnvironment.getApplication();
		// Gives each test new singletons, so data and billing state from an earlier test cannot
		// make the start look finished.
		FieldGuideDevice.freshSingletons();
		// Runs every AsyncTask on the calling thread, so background loading is complete by the
		// time setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FieldGuideDevice.reportFreeStorage();
	}

	private static SplashActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs what the activity posted, including the result callbacks of the inline AsyncTasks.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	@Test
	public void theStartReachesTheDashboard() throws Exception {
		FieldGuideDevice.placeExpansionFile(app);
		SplashActivity splash = start();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
		// needInit false shows that the data was set up from the expansion file.
		assertFalse(ExpansionUtils.needInit());
		assertEquals(11, DatenHolder.count);
		// the full version, not pro, German by default
		BillingManager billing = BillingManager.getInstance(app);
		assertFalse(billing.isMiniVersion());
		assertFalse(billing.isProVersion());
		assertTrue(billing.isDefaultLanguageGerman());
	}

	@Test
	public void anExpansionFileOfAnotherSizeStopsTheStart() throws Exception {
		// the bare archive, without the store's size
		File obb = FieldGuideDevice.placeExpansionFile(app);
		// Overwrites the placed file with the asset's own bytes, so the file on disk no longer has
		// the size the start expects.
		InputStream in = app.getAssets().open(obb.getName());
		FileOutputStream out = new FileOutputStream(obb);
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which stops the loop; each pass writes only
		// the n bytes actually read.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();

		SplashActivity splash = start();

		// No next screen is started, and the progress text shows the failure message.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(splash.getString(R.string.text_download_failed),
				((TextView) splash.findViewById(R.id.progress_text)).getText().toString());
	}
}
