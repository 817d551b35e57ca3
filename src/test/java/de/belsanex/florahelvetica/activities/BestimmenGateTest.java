/*
 * Tests of the purchase gate on the key screen, built on the KeyScreens helpers (start, click,
 * withText, root, idle, title, nextStarted). Each test starts BestimmenActivity and clicks an
 * entry found by its text. While the store answers unpaid for the product DICHO, the entry only
 * shows the purchase dialog, and clickBuy presses its positive button. Once
 * MarketBillingService.setPaid marks the product paid, pressing buy records the purchase and the
 * same entry starts the question screen. The @After reset makes every test start with the key
 * unpaid.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.billing.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The key screen counts its modes' characteristics; the dichotomous key stays shut behind the purchase
 * check until the store reports the key paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BestimmenGateTest extends KeyScreens {

	/**
	 * Product id whose paid state the tests switch on and off through
	 * MarketBillingService.setPaid.
	 */
	private static final String DICHO = "de.haupt.florahelvetica.dicho";

	/**
	 * Runs after every test so that a key paid in one test does not open the gate in the next.
	 */
	@After
	public void unpay() {
		MarketBillingService.setPaid(DICHO, false);
	}

	/**
	 * Presses the positive button of the latest dialog, then idles so the purchase result is
	 * handled before the next assertion.
	 */
	private void clickBuy() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void theModesCountCharacteristics() {
		// The titles count the characteristics of each mode: 7 in the simple mode, 13 in the full
		// one.
		BestimmenActivity activity = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		assertEquals("Einfacher Modus (7 Merkmale)", title(activity, R.id.einfachModusTextView));
		assertEquals("Vollständiger Modus (13 Merkmale)", title(activity, R.id.vollstaendigerModusTextView));
	}

	@Test
	public void unpaidKeyOpensThePurchaseDialogAndStaysShut() {
		BestimmenActivity activity = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		// All six key entries on the first button row; each one must go through the same check.
		int[] entries = { R.string.hauptgruppen, R.string.farnpflanzen, R.string.nacktsamige,
				R.string.bedecktsamige, R.string.familien, R.string.gattungen };
		for (int entry : entries) {
			// Index 0 picks the first view with that text. The dialog must show and no screen may
			// start before buy is pressed.
			click(withText(root(activity), activity.getString(entry), 0));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertNull(nextStarted(activity));
			// Buy is pressed while the store still answers unpaid, so the dialog closes and the
			// gate stays shut for the next entry.
			clickBuy();
		}
		// the last question path (second "last" button) is behind the same check
		click(withText(root(activity), activity.getString(R.string.letzte_betimmung_aufrufen), 1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickBuy();
		assertNull(nextStarted(activity));
		// None of the seven buy presses turned into a purchase, because the store never reported
		// the product paid.
		assertFalse(BillingManager.getInstance(activity).isProfilKeyPurchased());
	}

	@Test
	public void paidPurchaseOpensTheKey() {
		BestimmenActivity activity = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		click(withText(root(activity), activity.getString(R.string.farnpflanzen), 0));
		// The store is set to paid before buy is pressed, so this purchase goes through and the
		// flag is set.
		MarketBillingService.setPaid(DICHO, true);
		clickBuy();
		assertTrue(BillingManager.getInstance(activity).isProfilKeyPurchased());

		// The same entry clicked again now opens the key instead of the dialog.
		click(withText(root(activity), activity.getString(R.string.farnpflanzen), 0));
		Intent started = nextStarted(activity);
		assertEquals(BestimmungsSchluesselQuestionActivity.class.getName(), started.getComponent().getClassName());
		// Key 3 is the first question of the ferns.
		assertEquals(3, started.getIntExtra("key", 0));
	}
}
