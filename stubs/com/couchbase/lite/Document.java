// Replaces Couchbase Lite 1.x's com.couchbase.lite.Document: a handle on one document id; its
// revisions live in the Database's store.
package com.couchbase.lite;

import java.util.Map;

public class Document {

	public interface DocumentUpdater {
		boolean update(UnsavedRevision newRevision);
	}

	private final Database database;
	private final String documentId;

	Document(Database database, String documentId) {
		this.database = database;
		this.documentId = documentId;
	}

	Database getDatabase() {
		return database;
	}

	String getId() {
		return documentId;
	}

	/** The current revision, or null when the document was never saved or is deleted. */
	public SavedRevision getCurrentRevision() {
		return database.getCurrentRevision(this);
	}

	/** The properties with _id and _rev, or null when there is no current revision. */
	public Map<String, Object> getProperties() {
		SavedRevision revision = getCurrentRevision();
		if (revision == null) {
			return null;
		}
		Map<String, Object> properties = revision.getUserProperties();
		properties.put("_id", documentId);
		properties.put("_rev", revision.revisionId);
		return properties;
	}

	public Map<String, Object> getUserProperties() {
		SavedRevision revision = getCurrentRevision();
		return revision == null ? null : revision.getUserProperties();
	}

	/**
	 * Hands a new revision based on the current one to the updater and saves it; returns null when
	 * the updater declines. A revision stored meanwhile (by a replication) makes it try again.
	 */
	public SavedRevision update(DocumentUpdater updater) throws CouchbaseLiteException {
		while (true) {
			UnsavedRevision revision = database.createLatestRevision(this);
			if (!updater.update(revision)) {
				return null;
			}
			try {
				return revision.save();
			} catch (CouchbaseLiteException e) {
				if (e.getStatus() != 409) {
					throw e;
				}
			}
		}
	}

	/** Stores a deletion revision (a tombstone, which replicates); the document leaves every view. */
	public boolean delete() throws CouchbaseLiteException {
		SavedRevision current = getCurrentRevision();
		if (current == null) {
			throw new CouchbaseLiteException("Document " + documentId + " not found", 404);
		}
		database.putRevision(this, current.revisionId, null, null, true);
		return true;
	}
}
