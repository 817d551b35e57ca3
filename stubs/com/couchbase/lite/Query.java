// Replaces Couchbase Lite 1.x's com.couchbase.lite.Query: runs a view, rows ordered by key.
package com.couchbase.lite;

public class Query {

	private final View view;
	private boolean descending;
	private boolean prefetch;

	Query(View view) {
		this.view = view;
	}

	/** Documents are always read from the store when a row asks for them, so this only records the wish. */
	public void setPrefetch(boolean prefetch) {
		this.prefetch = prefetch;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	public QueryEnumerator run() throws CouchbaseLiteException {
		return new QueryEnumerator(view.getDatabase().queryView(view.getMapper(), descending));
	}
}
