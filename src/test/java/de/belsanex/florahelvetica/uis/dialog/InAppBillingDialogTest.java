/*
 * Opens InAppBillingDialog for the dicho product on a Robolectric activity, presses its positive
 * button, then checks BillingManager's purchase flag and the rows PurchaseDatabase holds.
 * MarketBillingService answers the purchase and completes it only when the test has marked the
 * product paid. Its answers are posted to the main looper, so open() and clickBuy() idle that
 * looper after each step before anything is checked.
 */
package de.belsanex.florahelvetica.uis.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.billing.PurchaseDatabase;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingDialogTest {

	/**
	 * The product the dialog is opened for, and the one the tests mark paid or unpaid.
	 */
	private static final String DICHO = "de.haupt.florahelvetica.dicho";

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// BillingManager keeps the first context it gets; a fresh one per test.
		Singletons.forget(BillingManager.class);
		// The singleton is forgotten before the activity is built, so the first
		// getInstance(activity) in a test binds to this test's activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The paid table is static and outlives a test, so it is cleared here; otherwise the next
		// test would start with the product paid.
		MarketBillingService.setPaid(DICHO, false);
	}

	private void open() {
		new InAppBillingDialog(activity, DICHO).showDialog();
		// Idling runs everything posted so far, so the dialog is showing before clickBuy() looks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickBuy() {
		((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click posts the billing request's answers; this idle delivers them before the
		// assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int ownedItems() {
		PurchaseDatabase db = new PurchaseDatabase(activity);
		Cursor cursor = db.queryAllPurchasedItems();
		try {
			// Returns the row count only when the first row's first column is DICHO. An empty
			// table, or another product in the first row, gives 0. A single DICHO row gives 1.
			return cursor.moveToFirst() && DICHO.equals(cursor.getString(0)) ? cursor.getCount() : 0;
		} finally {
			cursor.close();
			db.close();
		}
	}

	@Test
	public void unpaidPurchaseLeavesTheKeyShut() {
		open();
		clickBuy();

		// Unpaid, the store answers the request as cancelled, so the key stays shut and no
		// purchase row is written.
		assertFalse(BillingManager.getInstance(activity).isProfilKeyPurchased());
		assertEquals(0, ownedItems());
	}

	@Test
	public void paidPurchaseReachesBillingManager() {
		open();
		// Marked paid after the dialog opens but before the click, so the purchase request finds
		// the product paid and a purchase notice follows the response.
		MarketBillingService.setPaid(DICHO, true);
		clickBuy();

		assertTrue(BillingManager.getInstance(activity).isProfilKeyPurchased());
		assertEquals(1, ownedItems());
	}
}
