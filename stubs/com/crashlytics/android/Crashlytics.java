// Replaces the Crashlytics crash-report SDK's com.crashlytics.android.Crashlytics: a plain stand-in
// that writes what would be reported to the Android log; nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";
	private static final Crashlytics INSTANCE = new Crashlytics();

	public static Crashlytics getInstance() {
		return INSTANCE;
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "Reported exception", throwable);
	}
}
