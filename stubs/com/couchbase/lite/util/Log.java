// Replaces Couchbase Lite 1.x's com.couchbase.lite.util.Log: hands on to the Android log.
package com.couchbase.lite.util;

public class Log {

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void d(String tag, String message, Throwable throwable) {
		android.util.Log.d(tag, message, throwable);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable throwable) {
		android.util.Log.e(tag, message, throwable);
	}
}
