// Replaces Couchbase Lite 1.x's com.couchbase.lite.Revision: a document's properties and attachments
// as of one revision.
package com.couchbase.lite;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Revision {

	final Document document;
	/** The revision this one is, or for an unsaved one the revision it replaces (null: none). */
	final String revisionId;
	Map<String, Object> properties;
	/** Attachment name to its metadata {content_type, digest, length}. */
	final Map<String, JSONObject> attachments;

	Revision(Document document, String revisionId, Map<String, Object> properties,
			Map<String, JSONObject> attachments) {
		this.document = document;
		this.revisionId = revisionId;
		this.properties = properties;
		this.attachments = new LinkedHashMap<String, JSONObject>(attachments);
	}

	/** A new, mutable map of the properties without the "_" ones. */
	public Map<String, Object> getUserProperties() {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			if (!entry.getKey().startsWith("_")) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	/** A copy, so the caller may change the revision while iterating it. */
	public List<String> getAttachmentNames() {
		return new ArrayList<String>(attachments.keySet());
	}

	public Attachment getAttachment(String name) {
		JSONObject meta = attachments.get(name);
		return meta == null ? null : new Attachment(document.getDatabase().blobFile(meta));
	}
}
