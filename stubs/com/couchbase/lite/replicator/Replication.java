// Replaces Couchbase Lite 1.x's com.couchbase.lite.replicator.Replication: pushes the local documents
// to, or pulls them from, a CouchDB-style database at the remote URL "http(s)://user:pw@host:port/db",
// through the HTTP client of the factory (its socket factory and cookie store). start() runs one pass
// in the background; a continuous replication repeats a pass every 3 s until stop().
//
// HTTP subset spoken (the sync-server stand-in answers exactly this):
//  - Every request carries "Authorization: Basic base64(user:pw)" from the URL's user info (none when
//    that is empty or ":"). Bodies are JSON in UTF-8. <document> is a document's current revision:
//      {"_id", "_rev": "<generation>-<hex>", "_deleted": true}                      for a deletion, else
//      {"_id", "_rev", <properties>..., "_attachments": {"<name>": {"content_type", "data": "<base64>"}}}
//    ("_attachments" left out when there are none).
//  - PULL  GET /<db>/_changes?include_docs=true&attachments=true&limit=20&since=<seq>
//      since is 0 at first, then the last_seq of the answer before. Answer 200
//      {"results": [{"seq": <seq>, "id": "<id>", "deleted": true?, "doc": <document>}, ...], "last_seq": <seq>}
//      in ascending seq, one result per document changed after since, at most limit of them. The client
//      asks again while a page is full. Ids starting with "_" are skipped. Any other status: retried.
//  - PUSH  PUT /<db>/<url-encoded id>?new_edits=false  (Content-Type: application/json) body <document>
//      The server keeps the document's revision that wins: the higher generation, then the greater
//      _rev string; storing it gives the document a new seq. Answer 201 {"ok": true, "id", "rev"}
//      (200/202 accepted too) whether or not it won; any other status: retried on the next pass.
// Both sides keep the winning revision the same way, so they converge. Bookkeeping (pull's last seq,
// the revision each id is known to have remotely) is kept in <database>/replication/.
package com.couchbase.lite.replicator;

import android.util.Base64;

import com.couchbase.lite.Database;
import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;
import com.couchbase.lite.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Replication {

	private static final String TAG = "Replication";
	private static final long INTERVAL = 3000;
	private static final int PAGE = 20;

	private final Database database;
	private final boolean push;
	private final CouchbaseLiteHttpClientFactory factory;
	/** protocol://host:port/db, without user info. */
	private final String remote;
	private final String authorization;
	private final File checkpoint;
	private boolean continuous;
	private volatile Thread thread;
	private HttpClient client;
	private long pushedSequence = -1;

	public Replication(Database database, URL remote, boolean push, CouchbaseLiteHttpClientFactory factory) {
		this.database = database;
		this.push = push;
		this.factory = factory;
		String path = remote.getPath();
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		this.remote = remote.getProtocol() + "://" + remote.getHost() + (remote.getPort() == -1 ? "" : ":" + remote.getPort()) + path;
		String userInfo = remote.getUserInfo();
		this.authorization = userInfo == null || userInfo.isEmpty() || userInfo.equals(":") ? null
				: "Basic " + Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP);
		this.checkpoint = new File(new File(database.getPath(), "replication"), Integer.toHexString(this.remote.hashCode()) + ".json");
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		final HttpClient passClient = client = factory.getHttpClient();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				replicate(passClient);
			}
		}, TAG + (push ? " push " : " pull ") + remote);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		Thread running = thread;
		thread = null;
		if (running != null) {
			running.interrupt();
		}
		if (client != null) {
			// also aborts a request under way
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	private boolean isActive() {
		return thread == Thread.currentThread();
	}

	private void replicate(HttpClient passClient) {
		while (isActive()) {
			try {
				if (push) {
					push(passClient);
				} else {
					pull(passClient);
				}
			} catch (Exception e) {
				if (isActive()) {
					Log.e(TAG, (push ? "Push to " : "Pull from ") + remote, e);
				}
			}
			if (!continuous) {
				break;
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
		synchronized (this) {
			if (isActive()) {
				stop();
			}
		}
	}

	/** Sends every document whose current revision the remote isn't known to have. */
	private void push(HttpClient passClient) throws Exception {
		long sequence = database.getLastSequenceNumber();
		if (sequence == pushedSequence) {
			return;
		}
		boolean complete = true;
		JSONObject known = readCheckpoint().optJSONObject("revisions");
		for (String id : database.getAllDocumentIds()) {
			if (!isActive()) {
				return;
			}
			String revision = database.getCurrentRevisionId(id);
			if (revision == null || (known != null && revision.equals(known.optString(id, null)))) {
				continue;
			}
			JSONObject document = database.exportDocument(id);
			HttpPut put = new HttpPut(remote + "/" + encode(id) + "?new_edits=false");
			put.setHeader("Content-Type", "application/json");
			put.setEntity(new StringEntity(document.toString(), "UTF-8"));
			HttpResponse response = send(passClient, put);
			int status = response.getStatusLine().getStatusCode();
			String answer = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED || status == HttpStatus.SC_ACCEPTED) {
				updateCheckpoint(id, document.getString("_rev"), null);
			} else {
				complete = false;
				Log.e(TAG, "Push of " + id + " answered " + status + " " + answer);
			}
		}
		if (complete) {
			pushedSequence = sequence;
		}
	}

	/** Reads the remote changes page by page and stores the revisions that win. */
	private void pull(HttpClient passClient) throws Exception {
		while (isActive()) {
			String since = readCheckpoint().optString("since", "0");
			HttpGet get = new HttpGet(remote + "/_changes?include_docs=true&attachments=true&limit=" + PAGE + "&since=" + encode(since));
			HttpResponse response = send(passClient, get);
			int status = response.getStatusLine().getStatusCode();
			String answer = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status != HttpStatus.SC_OK) {
				throw new IOException("_changes answered " + status + " " + answer);
			}
			JSONObject changes = new JSONObject(answer);
			JSONArray results = changes.getJSONArray("results");
			for (int i = 0; i < results.length() && isActive(); i++) {
				JSONObject document = results.getJSONObject(i).optJSONObject("doc");
				if (document == null || document.getString("_id").startsWith("_")) {
					continue;
				}
				if (database.importDocument(document)) {
					updateCheckpoint(document.getString("_id"), document.getString("_rev"), null);
				}
			}
			if (!isActive()) {
				return;
			}
			updateCheckpoint(null, null, changes.get("last_seq").toString());
			if (results.length() < PAGE) {
				return;
			}
		}
	}

	private HttpResponse send(HttpClient passClient, HttpRequestBase request) throws IOException {
		if (authorization != null) {
			request.setHeader("Authorization", authorization);
		}
		return passClient.execute(request);
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	// Push and pull of one remote share the checkpoint file.

	private JSONObject readCheckpoint() throws IOException, JSONException {
		synchronized (Replication.class) {
			if (!checkpoint.exists()) {
				return new JSONObject();
			}
			Scanner scanner = new Scanner(checkpoint, "UTF-8").useDelimiter("\\A");
			try {
				return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
			} finally {
				scanner.close();
			}
		}
	}

	/** Records that the remote has revision of id, and/or pull's new since value. */
	private void updateCheckpoint(String id, String revision, String since) throws IOException, JSONException {
		synchronized (Replication.class) {
			JSONObject state = readCheckpoint();
			if (id != null) {
				JSONObject known = state.optJSONObject("revisions");
				if (known == null) {
					known = new JSONObject();
					state.put("revisions", known);
				}
				known.put(id, revision);
			}
			if (since != null) {
				state.put("since", since);
			}
			checkpoint.getParentFile().mkdirs();
			File temp = new File(checkpoint.getPath() + ".tmp");
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(state.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (!temp.renameTo(checkpoint)) {
				throw new IOException("Cannot write " + checkpoint);
			}
		}
	}
}
