// Replaces Couchbase Lite 1.x's com.couchbase.lite.Attachment: the stored bytes of one attachment.
package com.couchbase.lite;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Attachment {

	private final File file;

	Attachment(File file) {
		this.file = file;
	}

	public InputStream getContent() throws CouchbaseLiteException {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new CouchbaseLiteException("Attachment content missing: " + file, e);
		}
	}
}
