// Replaces Couchbase Lite 1.x's com.couchbase.lite.QueryRow: one emitted key with its document.
package com.couchbase.lite;

public class QueryRow {

	private final Database database;
	final String documentId;
	private final Object key;

	QueryRow(Database database, String documentId, Object key) {
		this.database = database;
		this.documentId = documentId;
		this.key = key;
	}

	public Object getKey() {
		return key;
	}

	public Document getDocument() {
		return database.getDocument(documentId);
	}
}
