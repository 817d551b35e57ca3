// Replaces Couchbase Lite 1.x's com.couchbase.lite.support.PersistentCookieStore: the replicator's
// HTTP cookies, kept in a JSON file of the database so they outlive a restart.
package com.couchbase.lite.support;

import com.couchbase.lite.util.Log;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class PersistentCookieStore implements CookieStore {

	private final File file;
	private final BasicCookieStore cookies = new BasicCookieStore();

	public PersistentCookieStore(File file) {
		this.file = file;
		if (file.exists()) {
			try {
				Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
				JSONArray saved = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
				scanner.close();
				for (int i = 0; i < saved.length(); i++) {
					JSONObject item = saved.getJSONObject(i);
					BasicClientCookie cookie = new BasicClientCookie(item.getString("name"), item.optString("value"));
					cookie.setDomain(item.optString("domain", null));
					cookie.setPath(item.optString("path", null));
					cookie.setSecure(item.optBoolean("secure"));
					if (item.has("expiry")) {
						cookie.setExpiryDate(new Date(item.getLong("expiry")));
					}
					cookies.addCookie(cookie);
				}
				cookies.clearExpired(new Date());
			} catch (Exception e) {
				Log.e("PersistentCookieStore", "Cannot read " + file, e);
			}
		}
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		cookies.addCookie(cookie);
		save();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return cookies.getCookies();
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean removed = cookies.clearExpired(date);
		if (removed) {
			save();
		}
		return removed;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		save();
	}

	private void save() {
		try {
			JSONArray saved = new JSONArray();
			for (Cookie cookie : cookies.getCookies()) {
				JSONObject item = new JSONObject();
				item.put("name", cookie.getName());
				item.put("value", cookie.getValue());
				item.put("domain", cookie.getDomain());
				item.put("path", cookie.getPath());
				item.put("secure", cookie.isSecure());
				if (cookie.getExpiryDate() != null) {
					item.put("expiry", cookie.getExpiryDate().getTime());
				}
				saved.put(item);
			}
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(saved.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("PersistentCookieStore", "Cannot write " + file, e);
		}
	}
}
