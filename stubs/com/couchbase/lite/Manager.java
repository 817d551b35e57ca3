// Replaces Couchbase Lite 1.x's com.couchbase.lite.Manager: opens databases under the app's files
// directory and holds the HTTP client factory used by replications.
package com.couchbase.lite;

import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;

import java.io.File;
import java.io.IOException;

public class Manager {

	public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

	private final File directory;
	private CouchbaseLiteHttpClientFactory httpClientFactory;

	public Manager(Context context, ManagerOptions options) throws IOException {
		directory = context.getFilesDir();
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Cannot create " + directory);
		}
	}

	public static boolean isValidDatabaseName(String name) {
		return name != null && name.matches("[a-z][a-z0-9_$()+\\-]*");
	}

	public Database getDatabase(String name) throws CouchbaseLiteException {
		if (!isValidDatabaseName(name)) {
			throw new CouchbaseLiteException("Invalid database name " + name, 400);
		}
		return new Database(this, new File(directory, name + ".cblite"));
	}

	public void setDefaultHttpClientFactory(CouchbaseLiteHttpClientFactory factory) {
		httpClientFactory = factory;
	}

	CouchbaseLiteHttpClientFactory getDefaultHttpClientFactory() {
		return httpClientFactory;
	}
}
