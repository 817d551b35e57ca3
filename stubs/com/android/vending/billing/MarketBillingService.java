/*
 * Answers billing requests from a static table of paid products that every connection shares. A
 * purchase request gets a response code and, when the product is paid, a purchase notice. Both are
 * posted to the main looper, so callers see them only after that looper runs, and they are dropped
 * after unbind.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store app's in-app billing service, to which
 * de.belsanex.florahelvetica.service.billing.BillingService hands its requests. The store is not
 * rebuilt: this stand-in always answers "billing supported", never completes a purchase (a purchase
 * request is answered "user cancelled") and restores nothing, unless a test's own call to
 * {@link #setPaid} has marked an item paid. No app code calls setPaid. Like the store, it answers
 * later, on the main looper, to the listener that bound it.
 */
public class MarketBillingService {

	/** The store's response codes and purchase states used here. */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int PURCHASED = 0;

	public interface Listener {
		void onResponseCode(long requestId, int responseCode);

		void onPurchaseStateChanged(String orderId, String productId, int purchaseState,
				long purchaseTime, String developerPayload);
	}

	/** Paid items: product id to order id. */
	private static final Map<String, String> paidOrders = new LinkedHashMap<String, String>();
	private static long nextId = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile Listener listener;

	/** For tests only: marks the item paid in this stand-in store, or unpaid again. */
	public static synchronized void setPaid(String productId, boolean paid) {
		if (!paid) {
			paidOrders.remove(productId);
		} else if (!paidOrders.containsKey(productId)) {
			paidOrders.put(productId, "order." + nextId++);
		}
	}

	private static synchronized long newRequestId() {
		return nextId++;
	}

	private static synchronized Map<String, String> paidItems() {
		return new LinkedHashMap<String, String>(paidOrders);
	}

	private MarketBillingService(Listener listener) {
		this.listener = listener;
	}

	public static MarketBillingService bind(Listener listener) {
		return new MarketBillingService(listener);
	}

	/** Answers to this connection are dropped from now on. */
	public void unbind() {
		listener = null;
	}

	public int checkBillingSupported(String itemType) {
		return RESULT_OK;
	}

	public long requestPurchase(String productId, String itemType, String developerPayload) {
		long requestId = newRequestId();
		String orderId = paidItems().get(productId);
		answer(requestId, orderId == null ? RESULT_USER_CANCELED : RESULT_OK);
		if (orderId != null) {
			notifyPurchase(orderId, productId, developerPayload);
		}
		return requestId;
	}

	public long restoreTransactions() {
		long requestId = newRequestId();
		answer(requestId, RESULT_OK);
		for (Map.Entry<String, String> item : paidItems().entrySet()) {
			notifyPurchase(item.getValue(), item.getKey(), null);
		}
		return requestId;
	}

	private void answer(final long requestId, final int responseCode) {
		handler.post(() -> {
			Listener l = listener;
			if (l != null) {
				l.onResponseCode(requestId, responseCode);
			}
		});
	}

	private void notifyPurchase(final String orderId, final String productId,
			final String developerPayload) {
		final long purchaseTime = System.currentTimeMillis();
		handler.post(() -> {
			Listener l = listener;
			if (l != null) {
				l.onPurchaseStateChanged(orderId, productId, PURCHASED, purchaseTime,
						developerPayload);
			}
		});
	}
}
