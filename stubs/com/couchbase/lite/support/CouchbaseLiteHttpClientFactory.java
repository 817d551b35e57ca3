// Replaces Couchbase Lite 1.x's com.couchbase.lite.support.CouchbaseLiteHttpClientFactory: makes the
// replicator's HTTP clients, with the given cookie store and, for https, the given socket factory.
package com.couchbase.lite.support;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CouchbaseLiteHttpClientFactory {

	private static final int TIMEOUT = 60 * 1000;

	private final CookieStore cookieStore;
	private SSLSocketFactory sslSocketFactory;

	public CouchbaseLiteHttpClientFactory(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https",
				sslSocketFactory != null ? sslSocketFactory : SSLSocketFactory.getSocketFactory(), 443));

		DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		client.setCookieStore(cookieStore);
		return client;
	}
}
