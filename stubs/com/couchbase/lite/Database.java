// Replaces Couchbase Lite 1.x's com.couchbase.lite.Database: a document store kept as files under
// <files dir>/<name>.cblite/:
//   docs/<url-encoded id>.json  {"_id", "_rev", "_deleted"?, "body": {user properties},
//                                "_attachments": {name: {content_type, digest, length}},
//                                "old": [earlier revisions, same shape, until compact()]}
//   attachments/<sha-1>.blob    attachment bytes, shared by revisions with the same content
//   cookies.json, replication/  the replicator's cookies and checkpoints
// Revision ids are "<generation>-<random hex>". One lock serialises every store in the process.
package com.couchbase.lite;

import android.util.Base64;

import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;
import com.couchbase.lite.support.PersistentCookieStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Database {

	private static final Object LOCK = new Object();
	/** Counts the changes per store directory, so a push can tell that nothing changed. */
	private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<String, AtomicLong>();

	private final Manager manager;
	private final File directory;
	private final File docsDir;
	private final File blobsDir;
	private final Map<String, View> views = new HashMap<String, View>();
	private PersistentCookieStore cookieStore;

	Database(Manager manager, File directory) throws CouchbaseLiteException {
		this.manager = manager;
		this.directory = directory;
		this.docsDir = new File(directory, "docs");
		this.blobsDir = new File(directory, "attachments");
		if (!(docsDir.isDirectory() || docsDir.mkdirs()) || !(blobsDir.isDirectory() || blobsDir.mkdirs())) {
			throw new CouchbaseLiteException("Cannot create database " + directory, 500);
		}
	}

	public View getView(String name) {
		synchronized (views) {
			View view = views.get(name);
			if (view == null) {
				view = new View(this, name);
				views.put(name, view);
			}
			return view;
		}
	}

	/** A handle on the id, whether or not the document exists yet. */
	public Document getDocument(String documentId) {
		// Each call makes a new Document here. Couchbase Lite caches Document objects by id and
		// hands back the same instance while it is still in memory, so code that compares
		// documents by identity, or relies on shared Document state, behaves differently.
		return new Document(this, documentId);
	}

	/** Null when the document is missing or deleted. */
	public Document getExistingDocument(String documentId) {
		synchronized (LOCK) {
			JSONObject record = readRecord(documentId);
			return record == null || record.optBoolean("_deleted") ? null : new Document(this, documentId);
		}
	}

	/** A document with a new unique id; it is stored with its first update. */
	public Document createDocument() {
		return new Document(this, UUID.randomUUID().toString().toLowerCase());
	}

	public synchronized PersistentCookieStore getPersistentCookieStore() {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(new File(directory, "cookies.json"));
		}
		return cookieStore;
	}

	public Replication createPushReplication(URL remote) {
		return new Replication(this, remote, true, getHttpClientFactory());
	}

	public Replication createPullReplication(URL remote) {
		return new Replication(this, remote, false, getHttpClientFactory());
	}

	private CouchbaseLiteHttpClientFactory getHttpClientFactory() {
		CouchbaseLiteHttpClientFactory factory = manager.getDefaultHttpClientFactory();
		return factory != null ? factory : new CouchbaseLiteHttpClientFactory(getPersistentCookieStore());
	}

	/** Drops every superseded revision and the attachment files no current revision uses. */
	public void compact() throws CouchbaseLiteException {
		synchronized (LOCK) {
			Set<String> used = new HashSet<String>();
			for (JSONObject record : readAllRecords()) {
				if (record.optJSONArray("old") != null && record.optJSONArray("old").length() > 0) {
					record.remove("old");
					writeRecord(record);
				}
				for (JSONObject meta : attachmentsOf(record).values()) {
					used.add(meta.optString("digest") + ".blob");
				}
			}
			File[] blobs = blobsDir.listFiles();
			for (File blob : blobs == null ? new File[0] : blobs) {
				if (!used.contains(blob.getName()) && !blob.delete()) {
					throw new CouchbaseLiteException("Cannot delete " + blob, 500);
				}
			}
		}
	}

	// ---- used by the replicator -------------------------------------------------------------

	public String getPath() {
		return directory.getPath();
	}

	/** Grows with every stored revision (in this process). */
	public long getLastSequenceNumber() {
		// The count lives only in the in-memory SEQUENCES map, so in this stub it starts at 0 in
		// every process. Couchbase Lite stores the last sequence in the database, so there it
		// carries on across restarts.
		return sequence().get();
	}

	/** Every document id, deleted ones included. */
	public List<String> getAllDocumentIds() {
		synchronized (LOCK) {
			List<String> ids = new ArrayList<String>();
			for (JSONObject record : readAllRecords()) {
				ids.add(record.optString("_id"));
			}
			return ids;
		}
	}

	/** The current revision id (deleted or not), or null for a missing document. */
	public String getCurrentRevisionId(String documentId) {
		synchronized (LOCK) {
			JSONObject record = readRecord(documentId);
			return record == null ? null : record.optString("_rev");
		}
	}

	/**
	 * The current revision as a CouchDB document: the user properties with _id, _rev, and either
	 * "_deleted": true or "_attachments": {name: {"content_type", "data": base64}}; null if missing.
	 */
	public JSONObject exportDocument(String documentId) throws CouchbaseLiteException {
		synchronized (LOCK) {
			JSONObject record = readRecord(documentId);
			if (record == null) {
				return null;
			}
			try {
				JSONObject document = new JSONObject(record.optJSONObject("body").toString());
				document.put("_id", documentId);
				document.put("_rev", record.getString("_rev"));
				if (record.optBoolean("_deleted")) {
					document.put("_deleted", true);
					return document;
				}
				JSONObject attachments = new JSONObject();
				for (Map.Entry<String, JSONObject> entry : attachmentsOf(record).entrySet()) {
					JSONObject attachment = new JSONObject();
					attachment.put("content_type", entry.getValue().optString("content_type"));
					attachment.put("data", Base64.encodeToString(readFile(blobFile(entry.getValue())), Base64.NO_WRAP));
					attachments.put(entry.getKey(), attachment);
				}
				if (attachments.length() > 0) {
					document.put("_attachments", attachments);
				}
				return document;
			} catch (JSONException e) {
				throw new CouchbaseLiteException("Cannot export " + documentId, e);
			} catch (IOException e) {
				throw new CouchbaseLiteException("Cannot export " + documentId, e);
			}
		}
	}

	/**
	 * Stores a document from the remote side with its own _rev (shape as exportDocument gives) when
	 * it wins over the local current revision: the higher generation wins, then the greater revision
	 * id. Returns true when that revision is now the local current one.
	 */
	public boolean importDocument(JSONObject document) throws CouchbaseLiteException {
		synchronized (LOCK) {
			try {
				String documentId = document.getString("_id");
				String revisionId = document.getString("_rev");
				JSONObject local = readRecord(documentId);
				String localRevisionId = local == null ? null : local.getString("_rev");
				if (revisionId.equals(localRevisionId)) {
					return true;
				}
				if (localRevisionId != null && compareRevisionIds(revisionId, localRevisionId) < 0) {
					return false;
				}
				Map<String, JSONObject> attachments = new LinkedHashMap<String, JSONObject>();
				JSONObject remoteAttachments = document.optJSONObject("_attachments");
				Map<String, JSONObject> localAttachments = local == null ? new HashMap<String, JSONObject>() : attachmentsOf(local);
				for (Iterator<String> it = remoteAttachments == null ? Collections.<String>emptyIterator() : remoteAttachments.keys(); it.hasNext();) {
					String name = it.next();
					JSONObject attachment = remoteAttachments.getJSONObject(name);
					if (attachment.has("data")) {
						byte[] data = Base64.decode(attachment.getString("data"), Base64.DEFAULT);
						attachments.put(name, storeBlob(new ByteArrayInputStream(data), attachment.optString("content_type")));
					} else if (localAttachments.containsKey(name)) {
						attachments.put(name, localAttachments.get(name));
					}
				}
				Map<String, Object> properties = toMap(document);
				boolean deleted = document.optBoolean("_deleted");
				writeRevision(documentId, local, revisionId, deleted ? null : properties, deleted ? null : attachments, deleted);
				return true;
			} catch (JSONException e) {
				throw new CouchbaseLiteException("Cannot import " + document, e);
			}
		}
	}

	static int compareRevisionIds(String a, String b) {
		int byGeneration = Integer.compare(generation(a), generation(b));
		return byGeneration != 0 ? byGeneration : a.compareTo(b);
	}

	// ---- used by Document, revisions and views ----------------------------------------------

	SavedRevision getCurrentRevision(Document document) {
		synchronized (LOCK) {
			JSONObject record = readRecord(document.getId());
			if (record == null || record.optBoolean("_deleted")) {
				return null;
			}
			return new SavedRevision(document, record.optString("_rev"), toMap(record.optJSONObject("body")),
					attachmentsOf(record));
		}
	}

	/** A new revision on top of the latest one (a deletion counts, and leaves no properties). */
	UnsavedRevision createLatestRevision(Document document) {
		synchronized (LOCK) {
			JSONObject record = readRecord(document.getId());
			if (record == null || record.optBoolean("_deleted")) {
				return new UnsavedRevision(document, record == null ? null : record.optString("_rev"),
						new HashMap<String, Object>(), new HashMap<String, JSONObject>());
			}
			return new UnsavedRevision(document, record.optString("_rev"), toMap(record.optJSONObject("body")),
					attachmentsOf(record));
		}
	}

	/** Stores a new revision on top of parentRevisionId; 409 when that is no longer the latest. */
	SavedRevision putRevision(Document document, String parentRevisionId, Map<String, Object> properties,
			Map<String, JSONObject> attachments, boolean deleted) throws CouchbaseLiteException {
		synchronized (LOCK) {
			JSONObject record = readRecord(document.getId());
			String latest = record == null ? null : record.optString("_rev");
			if (latest == null ? parentRevisionId != null : !latest.equals(parentRevisionId)) {
				throw new CouchbaseLiteException("Conflict on " + document.getId(), 409);
			}
			String revisionId = (generation(parentRevisionId) + 1) + "-" + UUID.randomUUID().toString().replace("-", "");
			writeRevision(document.getId(), record, revisionId, properties, attachments, deleted);
			return deleted ? null : new SavedRevision(document, revisionId, properties, attachments);
		}
	}

	/** Copies the stream (and closes it) into the attachment files; returns the metadata. */
	JSONObject storeBlob(InputStream stream, String contentType) throws CouchbaseLiteException {
		synchronized (LOCK) {
			File temp = new File(blobsDir, UUID.randomUUID() + ".tmp");
			try {
				MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
				long length = 0;
				InputStream in = new DigestInputStream(stream, sha1);
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						length += count;
					}
				} finally {
					out.close();
					in.close();
				}
				StringBuilder digest = new StringBuilder();
				for (byte b : sha1.digest()) {
					digest.append(String.format("%02x", b & 0xff));
				}
				File blob = new File(blobsDir, digest + ".blob");
				if (blob.exists() ? !temp.delete() : !temp.renameTo(blob)) {
					throw new IOException("Cannot store " + blob);
				}
				JSONObject meta = new JSONObject();
				meta.put("content_type", contentType);
				meta.put("digest", digest.toString());
				meta.put("length", length);
				return meta;
			} catch (Exception e) {
				temp.delete();
				throw new CouchbaseLiteException("Cannot store attachment", e);
			}
		}
	}

	File blobFile(JSONObject meta) {
		return new File(blobsDir, meta.optString("digest") + ".blob");
	}

	/** Maps every current document; rows ordered by key (then id), reversed when descending. */
	List<QueryRow> queryView(Mapper mapper, boolean descending) {
		// Here the mapper runs over every current document on every query, and nothing is kept
		// between queries. Couchbase Lite keeps each view's index on disk and maps only the
		// documents changed since its last update.
		final List<QueryRow> rows = new ArrayList<QueryRow>();
		synchronized (LOCK) {
			for (JSONObject record : readAllRecords()) {
				if (record.optBoolean("_deleted")) {
					continue;
				}
				final String id = record.optString("_id");
				Map<String, Object> properties = toMap(record.optJSONObject("body"));
				properties.put("_id", id);
				properties.put("_rev", record.optString("_rev"));
				mapper.map(properties, new Emitter() {
					@Override
					public void emit(Object key, Object value) {
						rows.add(new QueryRow(Database.this, id, key));
					}
				});
			}
		}
		Collections.sort(rows, new Comparator<QueryRow>() {
			@Override
			public int compare(QueryRow a, QueryRow b) {
				int byKey = compareKeys(a.getKey(), b.getKey());
				return byKey != 0 ? byKey : a.documentId.compareTo(b.documentId);
			}
		});
		if (descending) {
			Collections.reverse(rows);
		}
		return rows;
	}

	/** CouchDB's order of kinds: null, booleans, numbers, strings, then the rest. */
	private static int compareKeys(Object a, Object b) {
		int kind = Integer.compare(kindOf(a), kindOf(b));
		if (kind != 0) {
			return kind;
		} else if (a instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		} else if (a instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		} else if (a instanceof String) {
			// Strings compare by UTF-16 code units here, so "B" sorts before "a". CouchDB and
			// Couchbase Lite collate strings in a Unicode-aware way that puts "a" before "B".
			return ((String) a).compareTo((String) b);
		}
		// Arrays and maps all fall into kind 4 and compare equal here, so only the document id
		// orders them. CouchDB compares arrays element by element and sorts all arrays before
		// objects.
		return 0;
	}

	private static int kindOf(Object key) {
		return key == null ? 0 : key instanceof Boolean ? 1 : key instanceof Number ? 2 : key instanceof String ? 3 : 4;
	}

	// ---- files ------------------------------------------------------------------------------

	private AtomicLong sequence() {
		SEQUENCES.putIfAbsent(directory.getAbsolutePath(), new AtomicLong());
		return SEQUENCES.get(directory.getAbsolutePath());
	}

	/** Makes the given revision current; the one it replaces moves to "old". */
	private void writeRevision(String documentId, JSONObject previous, String revisionId, Map<String, Object> properties,
			Map<String, JSONObject> attachments, boolean deleted) throws CouchbaseLiteException {
		try {
			JSONObject record = new JSONObject();
			record.put("_id", documentId);
			record.put("_rev", revisionId);
			if (deleted) {
				record.put("_deleted", true);
			}
			record.put("body", toJson(properties == null ? new HashMap<String, Object>() : properties));
			record.put("_attachments", toJson(attachments == null ? new HashMap<String, JSONObject>() : attachments));
			JSONArray old = new JSONArray();
			if (previous != null) {
				JSONArray earlier = previous.optJSONArray("old");
				for (int i = 0; earlier != null && i < earlier.length(); i++) {
					old.put(earlier.get(i));
				}
				previous.remove("old");
				old.put(previous);
			}
			record.put("old", old);
			writeRecord(record);
			sequence().incrementAndGet();
		} catch (JSONException e) {
			throw new CouchbaseLiteException("Cannot store " + documentId, e);
		}
	}

	private File recordFile(String documentId) {
		try {
			return new File(docsDir, URLEncoder.encode(documentId, "UTF-8") + ".json");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject readRecord(String documentId) {
		File file = recordFile(documentId);
		return file.exists() ? readRecord(file) : null;
	}

	private JSONObject readRecord(File file) {
		try {
			return new JSONObject(new String(readFile(file), "UTF-8"));
		} catch (Exception e) {
			com.couchbase.lite.util.Log.e("Database", "Cannot read " + file, e);
			return null;
		}
	}

	private List<JSONObject> readAllRecords() {
		List<JSONObject> records = new ArrayList<JSONObject>();
		File[] files = docsDir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().endsWith(".json")) {
				JSONObject record = readRecord(file);
				if (record != null) {
					records.add(record);
				}
			}
		}
		return records;
	}

	private void writeRecord(JSONObject record) throws CouchbaseLiteException {
		File file = recordFile(record.optString("_id"));
		File temp = new File(docsDir, file.getName() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(record.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("Cannot rename " + temp);
			}
		} catch (IOException e) {
			temp.delete();
			throw new CouchbaseLiteException("Cannot write " + file, e);
		}
	}

	private static byte[] readFile(File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}

	private static int generation(String revisionId) {
		return revisionId == null ? 0 : Integer.parseInt(revisionId.substring(0, revisionId.indexOf('-')));
	}

	private static Map<String, JSONObject> attachmentsOf(JSONObject record) {
		Map<String, JSONObject> attachments = new LinkedHashMap<String, JSONObject>();
		JSONObject all = record.optJSONObject("_attachments");
		for (Iterator<String> it = all == null ? Collections.<String>emptyIterator() : all.keys(); it.hasNext();) {
			String name = it.next();
			attachments.put(name, all.optJSONObject(name));
		}
		return attachments;
	}

	// ---- JSON <-> Java: maps, lists, strings, numbers and the canonical Boolean.TRUE/FALSE ----

	/** The object's members without the "_" ones, as Java values. */
	private static Map<String, Object> toMap(JSONObject object) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> it = object == null ? Collections.<String>emptyIterator() : object.keys(); it.hasNext();) {
			String key = it.next();
			if (!key.startsWith("_")) {
				map.put(key, toJava(object.opt(key)));
			}
		}
		return map;
	}

	private static Object toJava(Object value) {
		if (value instanceof JSONObject) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, toJava(((JSONObject) value).opt(key)));
			}
			return map;
		} else if (value instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				list.add(toJava(((JSONArray) value).opt(i)));
			}
			return list;
		} else if (value instanceof Boolean) {
			return Boolean.valueOf((Boolean) value);
		}
		return value == JSONObject.NULL ? null : value;
	}

	private static Object toJson(Object value) throws JSONException {
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return object;
		} else if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		return value == null ? JSONObject.NULL : value;
	}
}
