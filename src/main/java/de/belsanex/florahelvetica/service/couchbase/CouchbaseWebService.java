/*
 * Talks to the replication server over HTTP: checkDaten tests whether a database name and token
 * are accepted on the sync port, createDB asks a separate service on port 3000 to create a
 * database. Both build their URL from a template, redirect host and port through server, log a
 * masked form, run a GET with a fresh client from getNewHttpClient and judge the result by status
 * code. The client's HTTPS scheme uses a key store holding the CA certificate bundled in the
 * assets.
 */
package de.belsanex.florahelvetica.service.couchbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.web.MySSLSocketFactory;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CouchbaseWebService {

    private static final String TAG = "CouchbaseWebService";
    private static final String BASE_URL = "replication-server.example";

    /**
     * Both templates take user, password and database name in that order; checkDaten fills them
     * with dbName, token, dbName.
     */
    public static final String PUSH_URL = "https://%s:%s@" + BASE_URL + ":6984/%s";
    public static final String URL_CHECK_DB = "https://%s:%s@" + BASE_URL + ":6984/%s";
    /**
     * Plain http on port 3000; takes the database name and an access token.
     */
    private static final String URL_CREATE_DB = "http://" + BASE_URL + ":3000/new/%s?access_token=%s";

    /**
     * Checkt ob die Daten valide sind und ob die Datenbank bereits existiert
     *
     * @param dbName Datenbank name
     * @param token Token
     * @return true bei Statuscode 200
     * @throws ClientProtocolException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public boolean checkDaten(String dbName, String token) throws ClientProtocolException, IOException, IllegalArgumentException {
        // The host:port part is replaced with server(...) before formatting, so the sync.host and
        // sync.port.6984 properties take effect.
        String url = String.format(URL_CHECK_DB.replace(BASE_URL + ":6984", server(BASE_URL, 6984)), dbName, token, dbName);
        Log.d(TAG, "checkDaten " + dbName);
        // The logged URL comes from the unreplaced template with the token shown as ****.
        Log.d(TAG, String.format(URL_CHECK_DB, dbName, "****", dbName));

        HttpGet httpGet = new HttpGet(url);
        // Besides the credentials in the URL, the same pair is sent in a Basic Authorization
        // header.
        httpGet.addHeader(getAuthenticationHeader(dbName, token));
        httpGet.setHeader( "Content-Type", "application/json");
        HttpClient httpClient = getNewHttpClient();
        HttpResponse response = httpClient.execute(httpGet);
        int responseCode = response.getStatusLine().getStatusCode();
        Log.d(TAG, responseCode + " " + getMessage(response));
        // Only 200 counts as valid; any other status yields false, while connection failures
        // surface as IOException.
        return responseCode == HttpStatus.SC_OK;
    }

    /**
     * Erstellt eine neue Datenbank name
     *
     * @param context  Context
     * @param dbName Datenbank name
     * @param token Token
     * @return true bei Erfolg
     * @throws ClientProtocolException
     * @throws IOException
     * @throws UnexpectedException
     */
    @SuppressLint("SimpleDateFormat")
    public boolean createDB(Context context, String dbName, String token)
            throws ClientProtocolException, IOException, UnexpectedException {
        // The token is the MD5 of dbName followed by the current day as dd.MM.yyyy in the device's
        // default time zone, so for dbName "abc" the hashed text is "abc" plus the ten-character
        // date and it changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDateandTime = sdf.format(new Date());
        Log.d(TAG, "createDB " + currentDateandTime);

        String md5token = CouchbaseController.getMD5(dbName + currentDateandTime);

        HttpGet httpGet = new HttpGet(String.format(URL_CREATE_DB.replace(BASE_URL + ":3000", server(BASE_URL, 3000)), dbName, md5token));
        Log.d(TAG, "createDB " + String.format(URL_CREATE_DB, dbName, md5token));
        HttpClient httpClient = getNewHttpClient();
        HttpResponse response = httpClient.execute(httpGet);
        int responseCode = response.getStatusLine().getStatusCode();
        Log.d(TAG, responseCode + " " + getMessage(response));

        // 429 and 401 become UnexpectedException carrying a localized message; any other status
        // except 200 returns false.
        if (responseCode == HttpStatus.SC_TOO_MANY_REQUESTS) {
            throw new UnexpectedException(context.getString(R.string.error_create_db_429));
        }
        if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
            throw new UnexpectedException(context.getString(R.string.error_create_db_401));
        }
        return responseCode == HttpStatus.SC_OK;
    }

    /*
     * Helper
     */

    /** host:port of a sync server; the system properties sync.host and sync.port.N (N = port) point it elsewhere. */
    static String server(String host, int port) {
        // With no properties set, server(BASE_URL, 6984) returns BASE_URL + ":6984"; with
        // sync.port.6984=5984 it returns BASE_URL + ":5984". Each port has its own property, so
        // 6984 and 3000 can be redirected separately.
        return System.getProperty("sync.host", host) + ":" + System.getProperty("sync.port." + port, String.valueOf(port));
    }

    private Header getAuthenticationHeader(String dbName, String token) {
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(dbName, token);
        String encoding = "UTF-8";
        // The last argument false builds an Authorization header rather than a Proxy-Authorization
        // one; the credentials are encoded as UTF-8.
        return BasicScheme.authenticate(credentials, encoding, false);
    }

    private String getMessage(HttpResponse response) throws IOException {
        if (response.getEntity() != null) {
            // Reads the whole body and joins its lines without separators, consuming the entity;
            // the result is used only for logging.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) total.append(line);
            return total.toString();
        }
        return "";
    }

    private HttpClient getNewHttpClient() {
        try {
            // trusts the sync servers' CA from the assets, as CouchbaseController.initSSL does for the replication
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty key store, which then holds only the bundled CA
            // certificate and is handed to MySSLSocketFactory.
            keyStore.load(null, null);
            InputStream ca = FHApplication.getInstance().getAssets().open("sub.class1.server.ca.pem");
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
            ca.close();
            SSLSocketFactory sf = new MySSLSocketFactory(keyStore);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            // The connection manager uses this registry, so https URLs go through
            // MySSLSocketFactory, on port 443 unless the URL names a port, as the 6984 URLs do.
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If the key store or asset cannot be set up, a client with default settings is
            // returned, so callers never get null.
            return new DefaultHttpClient();
        }
    }
}
