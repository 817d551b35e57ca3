/*
 * Connects the dialog to the store's billing service. The service is bound lazily and released
 * again by unbind. A support check is answered at once through ResponseHandler. A purchase or
 * restore request is kept in mSentRequests under the id the store returns until onResponseCode
 * removes it and passes its code on. Purchase state changes go straight to ResponseHandler with
 * the context given to setContext, so setContext must be called before they arrive.
 */
package de.belsanex.florahelvetica.service.billing;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

import de.belsanex.florahelvetica.service.billing.Consts.PurchaseState;
import de.belsanex.florahelvetica.service.billing.Consts.ResponseCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the dialog's requests on to the store's billing service and its answers on to
 * ResponseHandler. A request waits under the store's request id for its response code. A request
 * returns true once the store has taken it; the answers follow later.
 */
public class BillingService implements MarketBillingService.Listener {

	public static class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	public static class RestoreTransactions {
	}

	private Context mContext;
	private MarketBillingService mService;
	/**
	 * Request id to pending request. An entry lives from the send until its response code arrives.
	 */
	private final Map<Long, Object> mSentRequests = new HashMap<Long, Object>();

	public void setContext(Context context) {
		mContext = context;
	}

	/** Binds to the store on the first request after creation or unbind(). */
	private MarketBillingService service() {
		if (mService == null) {
			mService = MarketBillingService.bind(this);
		}
		return mService;
	}

	public boolean checkBillingSupported() {
		return checkBillingSupported(Consts.ITEM_TYPE_INAPP);
	}

	/** The answer reaches the observer's onBillingSupported with this item type. */
	public boolean checkBillingSupported(String itemType) {
		// Answered here at once: the code is turned into a boolean for ResponseHandler. For
		// example, code 2 is RESULT_SERVICE_UNAVAILABLE, so false is passed on, and the method
		// still returns true.
		int responseCode = service().checkBillingSupported(itemType);
		ResponseHandler.checkBillingSupportedResponse(
				ResponseCode.valueOf(responseCode) == ResponseCode.RESULT_OK, itemType);
		return true;
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		long requestId = service().requestPurchase(productId, itemType, developerPayload);
		// Stored under the id the store returned, so onResponseCode can match the answer to this
		// product.
		mSentRequests.put(requestId, new RequestPurchase(productId, developerPayload));
		return true;
	}

	/** The store reports every item owned as a purchase state change. */
	public boolean restoreTransactions() {
		long requestId = service().restoreTransactions();
		mSentRequests.put(requestId, new RestoreTransactions());
		return true;
	}

	public void unbind() {
		if (mService != null) {
			mService.unbind();
			// Cleared, so the next request binds again.
			mService = null;
		}
	}

	@Override
	public void onResponseCode(long requestId, int responseCode) {
		// Removed, so each request is answered only once. An unknown id yields null, and neither
		// branch runs.
		Object request = mSentRequests.remove(requestId);
		ResponseCode code = ResponseCode.valueOf(responseCode);
		if (request instanceof RequestPurchase) {
			ResponseHandler.responseCodeReceived((RequestPurchase) request, code);
		} else if (request instanceof RestoreTransactions) {
			ResponseHandler.responseCodeReceived((RestoreTransactions) request, code);
		}
	}

	@Override
	public void onPurchaseStateChanged(String orderId, String productId, int purchaseState,
			long purchaseTime, String developerPayload) {
		// PurchaseState.valueOf indexes the enum, so a state number outside 0 to 2 throws.
		ResponseHandler.purchaseResponse(mContext, PurchaseState.valueOf(purchaseState),
				productId, orderId, purchaseTime, developerPayload);
	}
}
