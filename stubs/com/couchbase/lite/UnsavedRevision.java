// Replaces Couchbase Lite 1.x's com.couchbase.lite.UnsavedRevision: a revision being edited; save()
// stores it as the document's new current revision.
package com.couchbase.lite;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnsavedRevision extends Revision {

	/** Attachments set since this revision was created: name to {content type, stream}. */
	private final Map<String, Object[]> pending = new LinkedHashMap<String, Object[]>();

	UnsavedRevision(Document document, String parentRevisionId, Map<String, Object> properties,
			Map<String, JSONObject> attachments) {
		super(document, parentRevisionId, properties, attachments);
	}

	public void setUserProperties(Map<String, Object> userProperties) {
		properties = new HashMap<String, Object>(userProperties);
	}

	@Override
	public List<String> getAttachmentNames() {
		List<String> names = super.getAttachmentNames();
		for (String name : pending.keySet()) {
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	/** The stream is read, and closed, when the revision is saved. */
	public void setAttachment(String name, String contentType, InputStream contentStream) {
		attachments.remove(name);
		pending.put(name, new Object[] { contentType, contentStream });
	}

	public void removeAttachment(String name) {
		attachments.remove(name);
		pending.remove(name);
	}

	public SavedRevision save() throws CouchbaseLiteException {
		Database database = document.getDatabase();
		for (Map.Entry<String, Object[]> entry : pending.entrySet()) {
			Object[] attachment = entry.getValue();
			attachments.put(entry.getKey(), database.storeBlob((InputStream) attachment[1], (String) attachment[0]));
		}
		pending.clear();
		return database.putRevision(document, revisionId, getUserProperties(), attachments, false);
	}
}
