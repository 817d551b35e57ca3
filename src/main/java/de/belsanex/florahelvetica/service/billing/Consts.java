/*
 * Constants and enums for the billing protocol. Both enums turn the store's integers into values,
 * each in its own way.
 */
package de.belsanex.florahelvetica.service.billing;

/**
 * Codes of the store's billing protocol as BillingService receives them.
 */
public class Consts {

	public static final String ITEM_TYPE_INAPP = "inapp";

	/** The store's answer to a request. A code it does not know becomes RESULT_ERROR. */
	public enum ResponseCode {
		RESULT_OK(0), RESULT_USER_CANCELED(1), RESULT_SERVICE_UNAVAILABLE(2), RESULT_ERROR(6);

		private final int code;

		ResponseCode(int code) {
			this.code = code;
		}

		/**
		 * Linear search over values(). A code that matches no constant, such as 3, becomes
		 * RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int code) {
			for (ResponseCode responseCode : values()) {
				if (responseCode.code == code) {
					return responseCode;
				}
			}
			return RESULT_ERROR;
		}
	}

	/** The state of an order, numbered as the store sends it. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		/**
		 * Maps by declaration order: 0 is PURCHASED, 1 CANCELED and 2 REFUNDED. Any other index
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}
}
