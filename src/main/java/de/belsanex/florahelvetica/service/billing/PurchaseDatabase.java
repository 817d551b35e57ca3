/*
 * Keeps the store's purchase reports in purchase.db. The history table holds each order's latest
 * state, keyed by order id. The purchased table holds each owned product with its count of orders
 * in the PURCHASED state. updatePurchase changes both in one transaction, so the purchased table
 * always follows from the history. The database is opened writable once in the constructor and
 * released by close.
 */
package de.belsanex.florahelvetica.service.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.belsanex.florahelvetica.service.billing.Consts.PurchaseState;

/**
 * The purchases the store has reported, in their own database: every order with its last state,
 * and the owned items (_id = product id) with the number of their purchased orders.
 */
public class PurchaseDatabase {

	private static final String DATABASE_NAME = "purchase.db";
	/**
	 * onUpgrade is empty, so raising this number leaves the existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String HISTORY_TABLE = "history";
	private static final String HISTORY_ORDER_ID_COL = "_id";
	private static final String HISTORY_STATE_COL = "state";
	private static final String HISTORY_PRODUCT_ID_COL = "productId";
	private static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
	private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

	private static final String PURCHASED_ITEMS_TABLE = "purchased";
	private static final String PURCHASED_PRODUCT_ID_COL = "_id";
	private static final String PURCHASED_QUANTITY_COL = "quantity";

	private final SQLiteOpenHelper mHelper;
	/**
	 * Opened once in the constructor and shared by all calls until close.
	 */
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context) {
		mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + HISTORY_TABLE + "(" + HISTORY_ORDER_ID_COL
						+ " TEXT PRIMARY KEY, " + HISTORY_STATE_COL + " INTEGER, "
						+ HISTORY_PRODUCT_ID_COL + " TEXT, " + HISTORY_PURCHASE_TIME_COL
						+ " INTEGER, " + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT)");
				db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE + "("
						+ PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
						+ PURCHASED_QUANTITY_COL + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// The first open of a new file runs onCreate and creates both tables.
		mDb = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();
	}

	/** Owned items: "_id" is the product id, "quantity" the number of purchased orders. */
	public Cursor queryAllPurchasedItems() {
		// The caller must close the returned cursor.
		return mDb.query(PURCHASED_ITEMS_TABLE, new String[] { PURCHASED_PRODUCT_ID_COL,
				PURCHASED_QUANTITY_COL }, null, null, null, null, null);
	}

	/**
	 * Stores the order's new state and recounts the item's purchased orders. An item with none left
	 * (cancelled or refunded) is no longer owned. Returns that count.
	 */
	synchronized int updatePurchase(String orderId, String productId, PurchaseState state,
			long purchaseTime, String developerPayload) {
		// The order row and the item count change together. If setTransactionSuccessful is not
		// reached, the endTransaction in finally rolls both back.
		mDb.beginTransaction();
		try {
			ContentValues order = new ContentValues();
			order.put(HISTORY_ORDER_ID_COL, orderId);
			// The enum ordinal is stored, so reordering PurchaseState would change the meaning of
			// stored rows.
			order.put(HISTORY_STATE_COL, state.ordinal());
			order.put(HISTORY_PRODUCT_ID_COL, productId);
			order.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
			order.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
			// replace overwrites an earlier row with the same order id, so each order counts once,
			// with its latest state.
			mDb.replace(HISTORY_TABLE, null, order);

			// Example: two PURCHASED orders give 2. If one is then refunded, its row is replaced
			// with state 2 and the count drops to 1. Refunding the second gives 0, and the item
			// row is deleted.
			int quantity = (int) DatabaseUtils.queryNumEntries(mDb, HISTORY_TABLE,
					HISTORY_PRODUCT_ID_COL + "=? AND " + HISTORY_STATE_COL + "=?",
					new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()) });
			if (quantity == 0) {
				mDb.delete(PURCHASED_ITEMS_TABLE, PURCHASED_PRODUCT_ID_COL + "=?",
						new String[] { productId });
			} else {
				ContentValues item = new ContentValues();
				item.put(PURCHASED_PRODUCT_ID_COL, productId);
				item.put(PURCHASED_QUANTITY_COL, quantity);
				mDb.replace(PURCHASED_ITEMS_TABLE, null, item);
			}
			mDb.setTransactionSuccessful();
			// The return happens inside try, so endTransaction in finally still runs.
			return quantity;
		} finally {
			mDb.endTransaction();
		}
	}
}
