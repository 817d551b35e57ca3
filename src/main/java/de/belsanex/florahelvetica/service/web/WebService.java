/*
 * Uploads one CSV file to a fixed HTTPS endpoint as a multipart POST that carries a Basic
 * authorization header from the first request. Every failure becomes an FHWebServiceException
 * whose mode separates network trouble from anything else. uploadCSV builds the request and takes
 * the header from getAuthenticationHeader and a new client from getNewHttpClient. It then checks
 * the status code. Nothing is kept between calls, so each upload gets its own client and
 * connection manager, and the blocking call belongs on a worker thread.
 */
package de.belsanex.florahelvetica.service.web;

import android.util.Log;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.FHWebServiceException;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WebService {
	
	private static final String WEB_SERVICE_URL = "https://www.elvinix.ch/import/fhfileupload.html";

	private static final String TAG = "WebService";

	/**
	 * Returns normally only on status 200; any other code, including other 2xx codes, ends in
	 * Mode.UNKNOW.
	 */
	public void uploadCSV(File csv) throws FHWebServiceException  {
		HttpPost request = new HttpPost(WEB_SERVICE_URL);
		try {
			MultipartEntity entity = new MultipartEntity();
			// The file goes out as a single part named Config.UPLOAD_ID, typed with
			// Config.UPLOAD_MINE_TYPE and the UTF-8 charset.
			FileBody body = new FileBody(csv, Config.UPLOAD_MINE_TYPE, "UTF-8");
			entity.addPart(Config.UPLOAD_ID, body);
			request.setEntity(entity);
			// The header is attached before sending rather than after a 401 challenge, so the
			// first request already carries the credentials.
			request.addHeader(getAuthenticationHeader("YOUR_USERNAME", "YOUR_PASSWORD"));
			
			HttpResponse response = getNewHttpClient().execute(request);
			int status = response.getStatusLine().getStatusCode();
			Log.d(TAG, "Sent file " + csv + ", HttpStatus: " + status + ", " + response.getStatusLine().getReasonPhrase());
			if(status!=HttpStatus.SC_OK)
				throw new FHWebServiceException(FHWebServiceException.Mode.UNKNOW);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException " + e);
			throw new FHWebServiceException(FHWebServiceException.Mode.UNKNOW);
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
			throw new FHWebServiceException(FHWebServiceException.Mode.NO_INTERNET);
		}
	}

	private Header getAuthenticationHeader(String id, String pw) {
		Credentials credentials = new UsernamePasswordCredentials(id, pw);
		// The false flag makes an Authorization header rather than Proxy-Authorization, with user
		// and password encoded as UTF-8 before Base64.
		return BasicScheme.authenticate(credentials, "UTF-8", false);
	}
	
	private HttpClient getNewHttpClient() {
	    try {
	        HttpParams params = new BasicHttpParams();
	        // A 10000 ms connect timeout and a 10000 ms read timeout mean about ten seconds of
	        // silence fails the upload as NO_INTERNET.
	        HttpConnectionParams.setConnectionTimeout(params, 10000);
	        HttpConnectionParams.setSoTimeout(params, 10000);
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");
	
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	        
	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}

}
