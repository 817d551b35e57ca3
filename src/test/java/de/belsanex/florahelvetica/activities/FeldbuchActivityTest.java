/*
 * Tests of the field book screen: its three section buttons, and the home dialog reached from its
 * home button. click(label) presses the first view showing the label and returns the intent it
 * started. exportLabel builds the observation list from that intent and reads its export button
 * text, which tells observations apart from reports.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.uis.dialog.HomeDialog;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The field book's three buttons, and the home dialog from its home button. */
@RunWith(RobolectricTestRunner.class)
public class FeldbuchActivityTest {

	private FeldbuchActivity activity;

	@Before
	public void setUp() throws Exception {
		// Prepares the field-guide state the splash leaves behind.
		FieldGuideDevice.initFieldGuide(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(FeldbuchActivity.class).setup().get();
	}

	private Intent click(int label) {
		ArrayList<View> button = new ArrayList<>();
		activity.findViewById(R.id.RootView).findViewsWithText(button, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		// getNextStartedActivity consumes the intent, so each call returns only what this click
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The label of the list's export button, which tells the two modes apart. */
	private static String exportLabel(Intent intent) {
		BeobachtungenActivity list = Robolectric.buildActivity(BeobachtungenActivity.class, intent).setup().get();
		// Lets the list finish its posted work before its button text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((Button) list.findViewById(R.id.exportButton)).getText().toString();
	}

	@Test
	public void opensFavouritesObservationsAndReports() {
		assertEquals(FavoritenActivity.class.getName(), click(R.string.favoriten).getComponent().getClassName());
		// Observations and reports open the same list screen. The button label, export or
		// transmit, shows which mode the intent chose.
		assertEquals(activity.getString(R.string.export), exportLabel(click(R.string.content_beobachtungen)));
		assertEquals(activity.getString(R.string.transmit), exportLabel(click(R.string.meldungen)));
	}

	@Test
	public void theHomeButtonOpensTheHomeDialog() {
		int[] items = { R.id.menuHome, R.id.menuGlossary, R.id.menuInfo };
		Class<?>[] screens = { DashBoardActivity.class, GlossaryActivity.class, HelperActivity.class };
		for (int i = 0; i < items.length; i++) {
			// A menu item closes the dialog, so the dialog is opened again on each pass.
			activity.findViewById(R.id.homeButton).performClick();
			HomeDialog dialog = (HomeDialog) ShadowDialog.getLatestDialog();
			dialog.findViewById(items[i]).performClick();
			assertFalse(dialog.isShowing());
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 0) {
				// Only the way home clears the screens above the dashboard, so the back stack does
				// not grow.
				assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			}
		}
	}
}
