// Replaces Couchbase Lite 1.x's com.couchbase.lite.CouchbaseLiteException: a failed store operation,
// with an HTTP-like status (404 not found, 409 conflict, 500 storage error).
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {

	private final int status;

	public CouchbaseLiteException(String message, int status) {
		super(message);
		this.status = status;
	}

	public CouchbaseLiteException(String message, Throwable cause) {
		super(message, cause);
		this.status = 500;
	}

	public int getStatus() {
		return status;
	}
}
