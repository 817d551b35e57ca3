/*
 * Builds and owns a confirmation dialog that offers to buy one in-app item, wiring a
 * BillingService, a PurchaseDatabase and a purchase observer registered with ResponseHandler. The
 * constructor runs init, which sets these up, checks billing support (showing an information
 * dialog if it is missing) and creates the dialog that callers then drive through showDialog,
 * cancel and isShowing. Pressing Buy sends a purchase request, and the results come back through
 * the observer callbacks, which show status dialogs and record a completed purchase with
 * BillingManager. Every status dialog cancels the purchase dialog, which fires onCancel to
 * unregister the observer, close the database and unbind the service.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.billing.BillingService;
import de.belsanex.florahelvetica.service.billing.Consts;
import de.belsanex.florahelvetica.service.billing.PurchaseDatabase;
import de.belsanex.florahelvetica.service.billing.PurchaseObserver;
import de.belsanex.florahelvetica.service.billing.ResponseHandler;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The observer's Handler is created in init and held by an inner class, which this lint check
 * would otherwise flag.
 */
@SuppressLint("HandlerLeak")
public class InAppBillingDialog extends AlertDialog.Builder implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private static final String TAG = "InAppBillingDialog";

	/**
	 * Keys for createDialog(int) that pick the title, the message and whether a learn-more button
	 * is added; they are not Activity dialog ids.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;
	private static final int DIALOG_SERVICE_UNAVAILABLE = 4;
	private static final int DIALOG_STATUS_PURCHASED = 5;
	private static final int DIALOG_STATUS_CANCELED = 6;
	private static final int DIALOG_STATUS_REFUNDED = 7;

	private Activity activity;
	private AlertDialog alertDialog;

	/**
	 * Product id used for the purchase request, for choosing the message text and for filtering
	 * purchase state changes.
	 */
	private String ITEM_ID;
	private PurchaseDatabase mPurchaseDatabase;
	private BillingService mBillingService;
	/**
	 * Managed by the activity and requeried after every purchase state change.
	 */
	private Cursor mOwnedItemsCursor;
	private FHPurchaseObserver fhPurchaseObserver;

	public InAppBillingDialog(Activity activity, String ITEM_ID) {
		super(activity);
		this.activity = activity;
		this.ITEM_ID = ITEM_ID;
		init();
	}

	/** Initializing */

	private void init() {

		// Purchase Observer
		Handler fhHandler = new Handler();
		// A no-argument Handler binds to the looper of the constructing thread, so the dialog must
		// be built on a thread with a Looper, normally the UI thread.
		fhPurchaseObserver = new FHPurchaseObserver(fhHandler);

		// Billing Service
		mBillingService = new BillingService();
		mBillingService.setContext(activity);

		// Purchase Database
		mPurchaseDatabase = new PurchaseDatabase(activity);

		// Widgets
		setupWidgets();

		// register Purchase Observer
		ResponseHandler.register(fhPurchaseObserver);

		// In-app billing supported?
		if (!mBillingService.checkBillingSupported()) {

			// When this runs, alertDialog is still null, so createDialog cancels nothing, and the
			// purchase dialog is still built below.
			createDialog(DIALOG_CANNOT_CONNECT_ID);

		}

		// Subscription supported?
		if (!mBillingService.checkBillingSupported("subs")) {

			createDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);

		}

		// register Purchase Observer
		ResponseHandler.register(fhPurchaseObserver);

		// Runs on a new thread, so the constructor does not wait for the database read.
		initializeOwnedItems();

		setCancelable(false);
		setOnCancelListener(this);
		setTitle(activity.getString(R.string.notice));
		// The dicho item id selects the profi key text, and any other id selects the French text.
		setMessage(activity.getString(ITEM_ID
				.equals("de.haupt.florahelvetica.dicho") ? R.string.billing_dialog_profi_key_title
				: R.string.billing_dialog_french_title));
		setPositiveButton(activity.getString(R.string.billing_dialog_buy), this);
		setNegativeButton(activity.getString(android.R.string.cancel), this);
		// Built once here; showDialog, cancel and isShowing all act on this same instance.
		alertDialog = create();
	}

	public void showDialog() {
		alertDialog.show();
	}

	public void cancel() {
		alertDialog.cancel();
	}

	public boolean isShowing() {
		return alertDialog.isShowing();
	}

	/** ResponseHandler is unregistered and database and resources are closed. */

	@Override
	public void onCancel(DialogInterface dialog) {
		// Fires for cancel(), for the Cancel button and for every information dialog from
		// createDialog, and releases what init acquired.
		Log.d(TAG, "Removed PurchaseObserver, BillingService unbind.");

		// Stop monitoring purchase updates from Android Market.
		ResponseHandler.unregister(fhPurchaseObserver);

		// Close the database.
		mPurchaseDatabase.close();

		// Unbind BillingService -> important
		mBillingService.unbind();
	}

	/** Create information dialogs. */

	private void createDialog(int id) {
		// Only the purchased case has a side effect beyond showing text; an unknown id shows
		// nothing.
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			createDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message, true);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message, true);
			break;
		case DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID:
			createDialog(R.string.subscriptions_not_supported_title,
					R.string.subscriptions_not_supported_message, true);
			break;
		case DIALOG_SERVICE_UNAVAILABLE:
			createDialog(R.string.notice, R.string.billing_dialog_restore_error,
					true);
			break;
		case DIALOG_STATUS_PURCHASED:
			createDialog(R.string.notice, R.string.billing_dialog_purchased,
					false);
			// Records the item as bought so that code outside this dialog can see the purchase.
			BillingManager.getInstance(activity).setPurchasedItem(ITEM_ID);
			break;
		case DIALOG_STATUS_CANCELED:
			createDialog(R.string.notice, R.string.billing_dialog_canceled,
					false);
			break;
		case DIALOG_STATUS_REFUNDED:
			createDialog(R.string.notice, R.string.billing_dialog_refunded,
					false);
			break;
		}
	}

	private void createDialog(int title, int message, boolean learnMore) {
		// The help URL placeholders are filled from the default locale before the learn-more
		// button can open it.
		final String helpUrl = replaceLanguageAndRegion(activity
				.getString(R.string.help_url));
		Log.i(TAG, helpUrl);
		final Uri helpUri = Uri.parse(helpUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null);
		// Only connection and support problems get the button that opens the help page with
		// ACTION_VIEW.
		if (learnMore) {
			builder.setNegativeButton(R.string.learn_more,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									helpUri);
							activity.startActivity(intent);
						}
					});
		}
		builder.create().show();
		// may be called from init() before the purchase dialog exists
		if (alertDialog != null) {
			// Cancelling rather than dismissing fires onCancel, so every status or error dialog
			// also ends the billing session.
			alertDialog.cancel();
		}
	}

	/**
	 * For a template like ".../%lang%/%region%" under locale de_CH, the result is ".../de/ch"; a
	 * locale with no country leaves that segment empty.
	 */
	private String replaceLanguageAndRegion(String str) {
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale loc = Locale.getDefault();
			str = str.replace("%lang%", loc.getLanguage().toLowerCase());
			str = str.replace("%region%", loc.getCountry().toLowerCase());
		}
		return str;
	}

	/** Queries the purchased items and lets the activity manage the cursor. */

	private void setupWidgets() {
		// The activity handles this cursor's lifecycle, and onPurchaseStateChange requeries it.
		mOwnedItemsCursor = mPurchaseDatabase.queryAllPurchasedItems();
		activity.startManagingCursor(mOwnedItemsCursor);
	}

	private void restoreDatabase() {
		// Called only when in-app billing is reported as supported; the outcome arrives in
		// onRestoreTransactionsResponse.
		mBillingService.restoreTransactions();
	}

	private void initializeOwnedItems() {
		new Thread(new Runnable() {
			public void run() {
				doInitializeOwnedItems();
			}
		}).start();
	}

	private void doInitializeOwnedItems() {
		// Reads the "_id" column, which holds the product id, into a local set; the finally block
		// closes the cursor even if the column lookup throws.
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		if (cursor == null) {
			return;
		}

		Set<String> ownedItems = null;
		try {
			ownedItems = new HashSet<String>();
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext()) {
				String productId = cursor.getString(productIdCol);
				ownedItems.add(productId);
			}
		} finally {
			cursor.close();
		}
	}

	/** Buy Google In-app Purchase. */

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		default:
			break;
		case DialogInterface.BUTTON_POSITIVE:
			Log.d(TAG, "buying: " + this.ITEM_ID);
			// A false return means the request could not be sent, so the not-supported dialog
			// appears and cancels this one. On success, the button click closes the dialog on its
			// own while the observer stays registered for the result.
			if (!mBillingService.requestPurchase(ITEM_ID, "inapp", null)) {
				createDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			alertDialog.dismiss();
			// cancel() is what triggers onCancel and the cleanup; dismiss() alone would not.
			alertDialog.cancel();
			break;
		}
	}

	/** Purchase Observer. */

	private class FHPurchaseObserver extends PurchaseObserver {

		public FHPurchaseObserver(Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			Log.i(TAG, "supported: " + supported);
			// A null type counts as in-app: if it is supported, transactions are restored, and if
			// not, the not-supported dialog appears; "subs" is ignored, and any other type shows
			// the subscriptions message.
			if (type == null || type.equals("inapp")) {
				if (supported) {
					restoreDatabase();
				} else {
					createDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}
			} else if (type.equals("subs")) {
			} else {
				createDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
					+ purchaseState);

			// Only changes for this dialog's item show a status dialog, but the requery below runs
			// for every item.
			if (InAppBillingDialog.this.ITEM_ID.equals(itemId)) {
				if (purchaseState == Consts.PurchaseState.PURCHASED) {
					createDialog(DIALOG_STATUS_PURCHASED);
				} else if (purchaseState == Consts.PurchaseState.CANCELED) {
					createDialog(DIALOG_STATUS_CANCELED);
				} else if (purchaseState == Consts.PurchaseState.REFUNDED) {
					createDialog(DIALOG_STATUS_REFUNDED);
				}
			}
			mOwnedItemsCursor.requery();
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
			// The response here is only logged; the actual state arrives later through
			// onPurchaseStateChange.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
			} else {
				Log.i(TAG, "purchase failed");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(
				BillingService.RestoreTransactions restoreTransactions,
				Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
				// Only an unavailable service shows a dialog; other restore errors are just
				// logged.
				if (responseCode
						.equals(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE)) {
					createDialog(DIALOG_SERVICE_UNAVAILABLE);
				}
			}
		}
	}
}
