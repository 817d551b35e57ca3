/*
 * Callback base for billing answers. ResponseHandler keeps one registered subclass and hands each
 * answer to post(), which queues it on the Handler given at construction, so the abstract
 * callbacks run on that Handler's thread and not on the thread that received the answer.
 */
package de.belsanex.florahelvetica.service.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. ResponseHandler delivers each one on the observer's Handler, so an
 * observer made on the UI thread may touch its views.
 */
public abstract class PurchaseObserver {

	private final Handler mHandler;

	/** The activity is the screen the answers belong to; the stand-in store shows no buy page. */
	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(
			BillingService.RestoreTransactions restoreTransactions,
			Consts.ResponseCode responseCode);

	/**
	 * Package-private, so only the billing package can queue an answer; runnables run later, in
	 * the Handler's queue order.
	 */
	void post(Runnable answer) {
		mHandler.post(answer);
	}
}
