/*
 * Resets the app's singletons through reflection, so each test sees them as a fresh process would.
 */
package de.belsanex.florahelvetica;

import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/** The app's singletons outlive a test in the same sandbox; tests drop them as a new process starts without them. */
public final class Singletons {

	private Singletons() {
	}

	/** Clears each class's static "instance", closing a database helper first. */
	public static void forget(Class<?>... singletons) throws Exception {
		for (Class<?> c : singletons) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			// A helper left open would carry its database connection over into the next test.
			if (instance.get(null) instanceof SQLiteOpenHelper) {
				((SQLiteOpenHelper) instance.get(null)).close();
			}
			instance.set(null, null);
		}
	}
}
