// Replaces Couchbase Lite 1.x's com.couchbase.lite.SavedRevision: a stored revision.
package com.couchbase.lite;

import org.json.JSONObject;

import java.util.Map;

public class SavedRevision extends Revision {

	SavedRevision(Document document, String revisionId, Map<String, Object> properties,
			Map<String, JSONObject> attachments) {
		super(document, revisionId, properties, attachments);
	}

	/** A new revision that starts from this one's properties and attachments. */
	public UnsavedRevision createRevision() {
		return new UnsavedRevision(document, revisionId, getUserProperties(), attachments);
	}
}
