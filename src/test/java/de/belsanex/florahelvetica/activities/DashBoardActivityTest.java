/*
 * Tests of the dashboard: the update notice, the daily database compaction and the four section
 * buttons. Each test opens a fresh activity through open(), which resets the recorded dialogs, so
 * notices() sees only what that one opening showed. Preferences are read and written through
 * FHPreferences under the keys "VERSION_NUMBER" and "compactDatabase", and these decide whether a
 * notice appears or a compaction runs.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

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

/** The dashboard: its update notice, the database compaction and its four buttons. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	private FHPreferences pref;

	@Before
	public void setUp() throws Exception {
		// Prepares the same field-guide state the splash leaves behind, so the dashboard finds its
		// data.
		FieldGuideDevice.initFieldGuide(RuntimeEnvironment.getApplication());
		pref = new FHPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Without the reset, notices() would also list the dialogs of earlier openings in the same
	 * test.
	 */
	private static DashBoardActivity open() {
		ShadowDialog.reset();
		DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		// Runs the work the activity posted while it was being created, so any dialog it shows is
		// on screen before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Messages of the notices shown (the compaction's progress dialog is no notice). */
	private static List<String> notices() {
		List<String> messages = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it has to be excluded by name. Otherwise the
			// compaction's progress dialog would count as a notice.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
			}
		}
		return messages;
	}

	@Test
	public void theUpdateNoticeShowsOncePerVersion() {
		String notice = open().getString(R.string.text_new_update);
		assertEquals(Arrays.asList(notice), notices());

		open();
		// The second opening of the same version shows nothing, because the first opening stored
		// the version it showed.
		assertEquals(Arrays.asList(), notices());

		// the notice of an older version was seen: this version shows its own
		pref.saveInt("VERSION_NUMBER", 0);
		open();
		assertEquals(Arrays.asList(notice), notices());
	}

	@Test
	public void theDatabaseIsCompactedAtMostOnceADay() {
		// The last compaction 25 hours ago is more than a day back, so opening the dashboard must
		// compact again and store the current time.
		long yesterday = System.currentTimeMillis() - 25 * HOUR;
		pref.saveLong("compactDatabase", yesterday);
		open();
		// The stored time must be later than now minus 1 hour (25 h − 24 h), which holds only if
		// it was rewritten during this opening.
		assertTrue(pref.getLong("compactDatabase", 0) > yesterday + 24 * HOUR);

		long anHourAgo = System.currentTimeMillis() - HOUR;
		pref.saveLong("compactDatabase", anHourAgo);
		open();
		// Only an hour has passed, so no compaction runs and the stored time stays exactly as it
		// was.
		assertEquals(anHourAgo, pref.getLong("compactDatabase", 0));
	}

	@Test
	public void itsFourButtonsOpenTheirSections() {
		DashBoardActivity activity = open();
		int[] labels = { R.string.content_arten, R.string.bestimmen, R.string.feldbuch, R.string.content_info };
		Class<?>[] screens = { ArtenListActivity.class, BestimmenActivity.class, FeldbuchActivity.class, HelperActivity.class };
		for (int i = 0; i < labels.length; i++) {
			ArrayList<View> button = new ArrayList<>();
			// The first view whose text matches the label is clicked.
			activity.findViewById(R.id.RootView).findViewsWithText(button, activity.getString(labels[i]), View.FIND_VIEWS_WITH_TEXT);
			button.get(0).performClick();
			// getNextStartedActivity consumes the intent, so each pass of the loop sees only the
			// screen its own button started.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
