// Replaces Couchbase Lite 1.x's com.couchbase.lite.View: a named map function over the documents.
// Rows are computed from the current (not deleted) documents whenever a query runs.
package com.couchbase.lite;

public class View {

	private final Database database;
	private final String name;
	private Mapper mapper;
	private String version;

	View(Database database, String name) {
		this.database = database;
		this.name = name;
	}

	/** Registers the map function; true when the version differs from the one registered before. */
	public boolean setMap(Mapper mapper, String version) {
		boolean changed = this.version == null || !this.version.equals(version);
		this.mapper = mapper;
		this.version = version;
		return changed;
	}

	public Query createQuery() {
		return new Query(this);
	}

	Database getDatabase() {
		return database;
	}

	Mapper getMapper() throws CouchbaseLiteException {
		if (mapper == null) {
			throw new CouchbaseLiteException("View " + name + " has no map function", 404);
		}
		return mapper;
	}
}
