// Replaces Couchbase Lite 1.x's com.couchbase.lite.QueryEnumerator: iterates a query's rows.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterator<QueryRow> {

	private final Iterator<QueryRow> rows;

	QueryEnumerator(List<QueryRow> rows) {
		this.rows = rows.iterator();
	}

	@Override
	public boolean hasNext() {
		return rows.hasNext();
	}

	@Override
	public QueryRow next() {
		return rows.next();
	}
}
