/*
 * Routes billing answers from the service to whichever PurchaseObserver is registered, kept in one
 * static field guarded by the class lock. Each entry point reads the observer once and posts a
 * runnable to it. When none is registered the answer is dropped, though a purchase change is still
 * stored first.
 */
package de.belsanex.florahelvetica.service.billing;

import android.content.Context;

import de.belsanex.florahelvetica.service.billing.Consts.PurchaseState;
import de.belsanex.florahelvetica.service.billing.Consts.ResponseCode;

/**
 * Passes the store's answers on to the one registered PurchaseObserver. A purchase state change is
 * first written to the PurchaseDatabase, so the observer finds it there.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	/**
	 * Replaces any earlier observer, so only one screen receives answers at a time.
	 */
	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Clears the field only when it still holds this observer, so a screen that leaves after a
	 * newer one registered does not cut off the newer one.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	private static synchronized PurchaseObserver observer() {
		return sPurchaseObserver;
	}

	static void checkBillingSupportedResponse(final boolean supported, final String type) {
		// Read once into a final local, so the runnable calls this same observer even if another
		// one registers before it runs.
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported, type);
				}
			});
		}
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request,
			final ResponseCode responseCode) {
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	static void responseCodeReceived(final BillingService.RestoreTransactions request,
			final ResponseCode responseCode) {
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	static void purchaseResponse(Context context, final PurchaseState purchaseState,
			final String productId, String orderId, final long purchaseTime,
			final String developerPayload) {
		// The row is written and the database closed before the observer is told, and the callback
		// gets the quantity that updatePurchase returned. close runs in the finally block even
		// when updatePurchase throws, and in that case no observer is notified. orderId goes only
		// to the database.
		PurchaseDatabase db = new PurchaseDatabase(context);
		final int quantity;
		try {
			quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime,
					developerPayload);
		} finally {
			db.close();
		}
		final PurchaseObserver observer = observer();
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, quantity,
							purchaseTime, developerPayload);
				}
			});
		}
	}
}
