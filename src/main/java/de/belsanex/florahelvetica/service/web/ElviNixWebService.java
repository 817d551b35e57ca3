/*
 * Uploads locally recorded observations and their photos to a remote REST service in three phases
 * that must run in order. First each photo of each observation is posted as a document. Next each
 * observation is posted. Last, each uploaded photo is linked to the observation id the server
 * returned. Shared maps carry state from one phase to the next: uploadedImages holds per-photo
 * success flags for each local observation, documentIds holds server document ids by file name,
 * and beobachtungIds holds server observation ids by local id. Each phase reports its caption and
 * progress through OnUploadStatusChangeListener and adds each failure to errors, so
 * sendObservations returns true only if no phase failed.
 */
package de.belsanex.florahelvetica.service.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.ApiHelper;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElviNixWebService {
	private static final String TAG = ElviNixWebService.class.getSimpleName();

	/**
	 * Base URL used when the elvinix.host system property is not set; every endpoint path is
	 * appended to host().
	 */
	private static final String kHost = "https://obs.elvinix.ch";
	/** The system property elvinix.host points the client at another server, e.g. a local stand-in. */
	private static String host() { return System.getProperty("elvinix.host", kHost); }
	private static final String UTF_8 = "UTF-8";

	/**
	 * The observations to send; initImages replaces each one's images list while the constructor
	 * runs.
	 */
	private List<BeobachtungListeObject> beobachtungen;
	private Context context;
	private OnUploadStatusChangeListener statusChangeListener;
	/**
	 * Gathers the exceptions from all three phases, plus plain markers for skipped observations;
	 * the final result is true only if this list stays empty.
	 */
	private List<Exception> errors;

	/**
	 * The full image path is built by plain string concatenation of this value and the image file
	 * name.
	 */
	private String fotoFolderPath;
	/**
	 * Sum of image counts over all observations, built in initImages; it is the progress maximum
	 * for the photo phase.
	 */
	private int imageSize;
	/**
	 * For each local observation id, maps each image file name to whether its upload succeeded. An
	 * entry is created only for an observation that has images, and it is removed when posting
	 * that observation fails.
	 */
	private HashMap<String, HashMap<String, Boolean>> uploadedImages;
	/** fileName, documentId */
	private HashMap<String, Integer> documentIds;
	/**
	 * Maps each local observation id to the obs_id string the server returned; createMapping needs
	 * this to build its URL.
	 */
	private HashMap<String, String> beobachtungIds;

	private String username;
	private String password;

	private DataManager datamanager;

	/**
	 * Stores the inputs, creates the empty state maps and reads the credentials from DataManager.
	 * initImages runs here, after datamanager is assigned, so imageSize and every images list are
	 * ready before sendObservations.
	 */
	@SuppressLint("UseSparseArrays")
	public ElviNixWebService(Context context, List<BeobachtungListeObject> beobachtungen, OnUploadStatusChangeListener statusChangeListener) {
		this.context = context;
		this.beobachtungen = beobachtungen;
		this.statusChangeListener = statusChangeListener;
		documentIds = new HashMap<String, Integer>();
		uploadedImages = new HashMap<String, HashMap<String,Boolean>>();
		errors = new ArrayList<Exception>();
		beobachtungIds = new HashMap<String, String>();
		datamanager = DataManager.getInstance(context);
		fotoFolderPath = Utils.getPhotoPath(context);
		initImages();
		username = datamanager.getElviNixUsername();
		password = datamanager.getElviNixPassword();
	}

	/**
	 * Verifies credentials with an authenticated GET to the user endpoint. On status 200 it stores
	 * person_id and default_project through DataManager; later observation bodies and photo
	 * uploads read these values. Any other status returns false. Network errors propagate as
	 * IOException, and a missing JSON field becomes UnexpectedException.
	 */
	public static boolean login(Context context, String username, final String password) throws IOException, UnexpectedException {
		String urlString = host() + "/rest/v1/user";
		HttpGet httpGet = new HttpGet(urlString);
		httpGet.addHeader(getAuthenticationHeader(username, password));
		httpGet.setHeader("Content-Type", "application/json");
		// The value depends on Config.INFO_FLORA_APP; the same choice is repeated on the POST
		// requests.
		httpGet.setHeader("USER_AGENT", Config.INFO_FLORA_APP ? "IF" : "FCH");
		
		try {
			HttpResponse httpResponse = getNewHttpClient().execute(httpGet);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is read by passing the same request to getHttpResponse, which executes
				// it again on a new client and throws unless the status is 200 or 201.
				String json = getHttpResponse(httpGet);
				JSONObject jsonObject = new JSONObject(json);
				int person_id = jsonObject.getInt("person_id");
				int default_project = jsonObject.getInt("default_project");
				DataManager dataManager = DataManager.getInstance(context);
				dataManager.setElviNixPersionId(person_id);
				dataManager.setElviNixDefaultProject(default_project);

				return true;
			} else {
				return false;
			}
		} catch (IllegalStateException e) {
			throw new UnexpectedException();
		} catch (JSONException e) {
			throw new UnexpectedException();
		}
	}

	/**
	 * Only the constructor calls this; imageSize is never reset, so each additional call would add
	 * the counts again.
	 */
	private void initImages() {
		for (BeobachtungListeObject beobachtung : beobachtungen) {
			beobachtung.images = datamanager.getImagesInSD(beobachtung);
			imageSize += beobachtung.images.size();
			Log.i(TAG, "Beobachtung " + beobachtung.getId() + " has images " + beobachtung.images.size());
		}
	}

	/**
	 * The order matters: uploadObservations reads the flags set by the photo phase, and mapping
	 * needs both documentIds and beobachtungIds. The return value covers errors from every phase,
	 * not only mapping.
	 */
	public boolean sendObservations() {
		uploadImagesForObservations();
		uploadObservations();
		return createMappingsProgressBlock();
	}

	private void uploadImagesForObservations() {
		statusChangeListener.onMessageChanged(context.getString(R.string.title_upload_foto));
		statusChangeListener.onMaxProgressChanged(imageSize);
		Log.i(TAG, "Übertrage Bilder, max: " + imageSize);
		int i = 0;
		String urlString = host() + "/rest/v1/docs";
		for (BeobachtungListeObject beobachtung : beobachtungen) {
			String beobachtungId = beobachtung.getId();
			// An observation without images gets no entry in uploadedImages, and the next phase
			// reads a missing entry as "has no image".
			if (beobachtung.images != null && beobachtung.images.size() > 0){
				uploadedImages.put(beobachtungId, new HashMap<String, Boolean>());
				Log.d(TAG, "Übertrage Observation bilder " + beobachtungId + ", " + beobachtung.images.size());
				for (ImageInSD image : beobachtung.images) {
					// Counts every attempted image, whether it succeeds or fails, so progress
					// still reaches imageSize.
					i++;
					String filename = image.getFileName();
					File file = new File(fotoFolderPath + filename);

					try {
						String json = uploadFile(urlString, file);
						// The response must contain doc_id; if it is missing, the JSONException is
						// caught below and the image is marked as failed.
						int doc_id = new JSONObject(json).getInt("doc_id");
						documentIds.put(filename, doc_id);
						Log.d(TAG, "Added image to observation " + beobachtungId + ", " + filename);
						uploadedImages.get(beobachtungId).put(filename, true);
						statusChangeListener.onProgressChanged(i);
						Log.i(TAG, "Übertrage Bilder " + i + "/" + imageSize);
						
					} catch (Exception e) {
						Log.e(TAG, "Error while uploading image: " + filename, e);
						// A single false flag later keeps the whole observation from being posted
						// and mapped.
						uploadedImages.get(beobachtungId).put(filename, false);
						errors.add(e);
						statusChangeListener.onProgressChanged(i);
					}
				}
			}
			else {
				Log.d(TAG, "Observation " + beobachtungId + " has no images");
			}
		}
	}

	private void uploadObservations() {
		statusChangeListener.onMessageChanged(context.getString(R.string.title_upload_beobachtung));
		statusChangeListener.onMaxProgressChanged(beobachtungen.size());
		Log.i(TAG, "Übertrage Beobachtungen, max:  " + beobachtungen.size());
		int i = 0;
		for (BeobachtungListeObject beobachtung : beobachtungen) {
			i++;
			String beobachtungId = beobachtung.getId();
			HashMap<String, Boolean> imageStatusForObservation = uploadedImages.get(beobachtungId);

			// Three cases. No entry means the observation is posted without images. Any false flag
			// skips the observation. All flags true means it is posted with images. Example: flags
			// a.jpg=true and b.jpg=false skip the observation and add one error.
			if (imageStatusForObservation == null || imageStatusForObservation.size() == 0) {
				// beobachtung has no image
				Log.i(TAG, "Upload beobachtungen " + beobachtungId + " has no image.");
				uploadBeobachtung(beobachtung, i, false);
			} else if (imageStatusForObservation.containsValue(false)) {
				// at least one image for that beobachtung has not been uploaded
				// => don't create beobachtung
				// => then no mapping will be created for this beobachtung
				// => error
				Log.e(TAG, "Some image uploads failed for observation id: " + beobachtungId);
				statusChangeListener.onProgressChanged(i);
				Log.i(TAG, "Übertrage Beobachtungen " + i + "/" + beobachtungen.size());
				// A plain Exception only marks the failure, so sendObservations will return false.
				errors.add(new Exception());
			} else {
				uploadBeobachtung(beobachtung, i, true);
			}
		}
	}

	/**
	 * Posts one observation and advances progress to i, whether the post succeeds or fails.
	 */
	private void uploadBeobachtung(BeobachtungListeObject beobachtung, int i, boolean hasImage) {
		final String urlString = host() + "/rest/v1/observations";
		String beobachtungId = beobachtung.getId();
		Log.d(TAG, "uploadBeobachtung, observationId: " + beobachtungId + ", with image: " +
				hasImage);

		try {
			String json = getHttpResponseWithBody(urlString,
					getRequestParamsForObservation(beobachtung));
			Log.d(TAG, json);
			JSONObject jsonObject = new JSONObject(json);
			String serverObservationId = jsonObject.getString("obs_id");
			Log.d(TAG, "Beobachtung " + beobachtungId + " has new id " + serverObservationId);
			// Recording the server id here is what lets createMapping address this observation
			// later.
			beobachtungIds.put(beobachtungId, serverObservationId);
			// Marks the observation as exported both on the in-memory object and in storage
			// through DataManager.
			beobachtung.setExported(true);
			datamanager.setBeobachtungElviNixExported(beobachtungId);
			Log.d(TAG, "Upload observation success, id: " + beobachtungId);
			statusChangeListener.onProgressChanged(i);
			Log.i(TAG, "Übertrage Beobachtungen " + i + "/" + beobachtungen.size());
		} catch (Exception e) {
			Log.e(TAG, "Upload observation error, id: " + beobachtungId);
			if (hasImage) {
				// Removing the entry keeps the mapping phase from linking photos to an observation
				// the server never created.
				uploadedImages.remove(beobachtungId);
			}
			errors.add(e);
			statusChangeListener.onProgressChanged(i);
			Log.i(TAG, "Übertrage Beobachtungen " + i + "/" + beobachtungen.size());
		}
	}

	/**
	 * Builds the JSON body with all fields nested under "observation"; a null observation yields
	 * null, which is then sent as a POST without a body. Several fields hold fixed numeric codes,
	 * while the value-list fields are converted by ApiHelper.
	 */
	private String getRequestParamsForObservation(BeobachtungListeObject beobachtung)
			throws JSONException {
		String result = null;
		if (beobachtung != null) {
			JSONObject doc = new JSONObject();
			doc.put("taxon_id", beobachtung.getTaxonId());
			doc.put("taxon_expert", 307);

			doc.put("specimen_type",
					ApiHelper.speciment_type(beobachtung.getTyTemoin()));

			doc.put("determinavit", beobachtung.getVerifiedby());
			doc.put("determinavit_cf", ApiHelper.determinavit_cf(
					beobachtung.getDeterminavit()));

			doc.put("introduced",
					ApiHelper.introduced(beobachtung.getIntroduit()));
			doc.put("introduced_expert", 304);

			doc.put("presence", ApiHelper.presence(beobachtung.getPresence()));

			doc.put("abundance_code",
					ApiHelper.abundance_code(beobachtung.getAbondance()));

			doc.put("phenology_code",
					ApiHelper.phenology_code(beobachtung.getPhenologie()));

			doc.put("obs_rem", beobachtung.getBemerkung());

			// The observers array has exactly one entry, sort order 1, holding the person id that
			// login stored.
			JSONArray jsonArray = new JSONArray();
			JSONObject observers = new JSONObject();
			observers.put("sort_order", 1);
			JSONObject person = new JSONObject();
			person.put("person_id",
					DataManager.getInstance(context).getElviNixPersionId());
			observers.put("person", person);
			jsonArray.put(observers);

			doc.put("observers", jsonArray);
			doc.put("releve_type", 921);

			// Example: a monitoring date of 5 March gives obs_day 5, obs_month 3 (Calendar.MONTH
			// is 2) and the stored year.
			doc.put("obs_day", beobachtung.getMonitoringDateObject().get(Calendar.DAY_OF_MONTH));
			// month starts with 0
			doc.put("obs_month", beobachtung.getMonitoringDateObject().get(Calendar.MONTH) + 1);
			doc.put("obs_year", beobachtung.getMonitoringDateObject().get(Calendar.YEAR));
			doc.put("date_expert", 274);
			doc.put("municipality_id", 0);
			doc.put("municipality_expert", 272);
			doc.put("locality_descript", beobachtung.getFundOrt());

			doc.put("x_swiss", beobachtung.getX_ch());
			doc.put("y_swiss", beobachtung.getY_ch());
			doc.put("xy_type", ApiHelper.xy_type(beobachtung.getXyType()));
			doc.put("xy_precision", beobachtung.getAccuracy());
			doc.put("geo_expert", 289);

			// An altitude of 0 counts as unknown. Putting null into an org.json object removes the
			// key, so both altitude fields are left out; any other value is sent as both min and
			// max.
			doc.put("altitude_min", beobachtung.getAltitude() == 0 ? null : beobachtung.getAltitude());
			doc.put("altitude_max", beobachtung.getAltitude() == 0 ? null : beobachtung.getAltitude());
			doc.put("altitude_expert", ApiHelper.altitude_expert(beobachtung.getXyType()));

			JSONObject observation = new JSONObject();
			observation.put("observation", doc);
			Log.d(TAG, observation.toString());
			result = observation.toString();
		}
		return result;
	}

	/**
	 * Create mappings between imags and observations. Report progress to the StatusChangeListener.
	 * 
	 * @return true if there were no obvious errors
	 */
	private boolean createMappingsProgressBlock() {
		statusChangeListener.onMessageChanged(context.getString(R.string.title_upload_mapping));
		// Counts only the entries still in uploadedImages, which excludes observations whose post
		// failed. Example: two remaining entries with 2 and 3 images give a maximum of 5.
		int mappingSize = 0;
		if (uploadedImages != null) {
			Iterator<String> iterator = uploadedImages.keySet().iterator();
			while (iterator.hasNext()) {
				String beobachtungId = iterator.next();
				HashMap<String, Boolean> imageStatusForObservation = uploadedImages.get(beobachtungId);
				if (imageStatusForObservation != null) {
					mappingSize += imageStatusForObservation.keySet().size();
				}
			}
		}
		statusChangeListener.onMaxProgressChanged(mappingSize);
		Log.i(TAG, "Übertrage mappings, max: " + mappingSize);
		int count = 0;
		ArrayList<String> operations = new ArrayList<String>();
		Iterator<String> iterator = uploadedImages.keySet().iterator();
		mappingSelector: while (iterator.hasNext()) {
			String beobachtungId = iterator.next();
			HashMap<String, Boolean> imageStatusForObservation = uploadedImages.get(beobachtungId);
			if (imageStatusForObservation.size() == 0) {
				// no image status recorded for that beobachtung
				// => don't create mapping for this beobachtung
				statusChangeListener.onProgressChanged(count);
				Log.i(TAG, "Übertrage mappings " + count + "/" + mappingSize);
				continue mappingSelector;
			} else if (imageStatusForObservation.containsValue(false)) {
				// at least one image for that beobachtung has not been uploaded
				// => don't create mapping
				Log.e(TAG, "Some image uploads failed for observation id: " + beobachtungId);
				// Advances the count by all of this observation's images, so the progress bar
				// still reaches mappingSize.
				count += imageStatusForObservation.size();
				statusChangeListener.onProgressChanged(count);
				Log.i(TAG, "Übertrage mappings " + count + "/" + mappingSize);
				errors.add(new Exception());
				continue;
			}

			// Each file name advances the count exactly once, whether its mapping is skipped,
			// succeeds or fails.
			mappingCreator: for (String filename : imageStatusForObservation.keySet()) {
				count++;
				if (!documentIds.containsKey(filename)) {
					Log.e(TAG, "Document id missing.");
					statusChangeListener.onProgressChanged(count);
					Log.i(TAG, "Übertrage mappings " + count + "/" + mappingSize);
					continue mappingCreator;
				}

				try {
					Log.d(TAG, "mapping success, observationId: " + beobachtungId);
					createMapping(beobachtungId, documentIds.get(filename));
					statusChangeListener.onProgressChanged(count);
					Log.i(TAG, "Übertrage mappings " + count + "/" + mappingSize);
				} catch (Exception e) {
					Log.e(TAG, "mapping error: " + e);
					errors.add(e);
					statusChangeListener.onProgressChanged(count);
					Log.i(TAG, "Übertrage mappings " + count + "/" + mappingSize);
				}
				// Holds one observation id per attempted mapping, including failed ones; its only
				// use is the size in the log line below.
				operations.add(beobachtungId);
			}
		}
		Log.d(TAG, "Number of mapping operations: " + operations.size());
		
		// This list holds failures from the photo and observation phases as well.
		return errors.isEmpty();
	}

	/**
	 * Sends a PUT that links a document to a server observation. The local id is translated
	 * through beobachtungIds; for example, server id "42" and doc 7 give
	 * host()/rest/v1/observations/42/docs/7.
	 */
	private void createMapping(String observationId, int docId) throws IOException,
			UnexpectedException, JSONException {
		Log.d(TAG, "uploadBeobachtung, observationId: " + beobachtungIds.get(observationId) + ", "
				+ docId);
		String urlString = String.format("%s/rest/v1/observations/%s/docs/%s", host(),
				beobachtungIds.get(observationId), docId);
		Log.d(TAG, "url: " + urlString);
		HttpPut httpPut = new HttpPut(urlString);
		httpPut.addHeader(getAuthenticationHeader());
		executeHttpRequest(httpPut);
	}

	/**
	 * Sends the body as UTF-8 with content type application/json and returns the response body, or
	 * throws unless the status is 200 or 201.
	 */
	private String getHttpResponseWithBody(String url, String bodyString) throws IOException,
			UnexpectedException {
		Log.d(TAG, "url: " + url);
		Log.d(TAG, "bodyString: " + bodyString);
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader(getAuthenticationHeader());
		httpPost.setHeader("USER_AGENT", Config.INFO_FLORA_APP ? "IF" : "FCH");
		if (bodyString != null) {
			StringEntity stringEntity = new StringEntity(bodyString, UTF_8);
			stringEntity.setContentType("application/json");
			httpPost.setEntity(stringEntity);
		}

		return getHttpResponse(httpPost);
	};

	/**
	 * Sends a multipart POST with three parts: the JPEG file, a fixed document type code and the
	 * default project id that login stored.
	 */
	private String uploadFile(String url, File file) throws IOException,
			UnexpectedException {
		Log.d(TAG, "uploadFile: " + file);
		Log.d(TAG, "url: " + url);
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader(getAuthenticationHeader());
		httpPost.setHeader("USER_AGENT", Config.INFO_FLORA_APP ? "IF" : "FCH");
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file, Config.IMAGE_JGEG);
		StringBody cbFiletype = new StringBody("894");
		StringBody cbProjectId = new StringBody(Integer.valueOf(
				DataManager.getInstance(context).getElviNixDefaultProject()).toString());
		mpEntity.addPart("doc[file]", cbFile);
		mpEntity.addPart("doc[doc_type]", cbFiletype);
		mpEntity.addPart("doc[project_id]", cbProjectId);
		httpPost.setEntity(mpEntity);
		return getHttpResponse(httpPost);
	}

	/**
	 * Each call builds a new client. Only statuses 200 and 201 count as success; any other status
	 * logs the response body and throws UnexpectedException.
	 */
	private static HttpResponse executeHttpRequest(HttpUriRequest request)
			throws IOException, UnexpectedException {
		HttpResponse httpResponse = getNewHttpClient().execute(request);
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED) {
			return httpResponse;
		} else {
			Log.e(TAG, getMessage(httpResponse));
			throw new UnexpectedException();
		}
	}

	private static String getHttpResponse(HttpUriRequest request)
			throws IOException, UnexpectedException {
		HttpResponse httpResponse = executeHttpRequest(request);
		HttpEntity httpEntity = httpResponse.getEntity();
		return EntityUtils.toString(httpEntity, UTF_8);
	}

	/**
	 * Joins the body lines without separators and returns an empty string when there is no entity.
	 */
	private static String getMessage(HttpResponse httpResponse) throws IOException {
		if (httpResponse.getEntity() != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader((httpResponse.getEntity()
					.getContent())));

			StringBuilder sb = new StringBuilder();
			String output;
			while ((output = br.readLine()) != null) {
				sb.append(output);
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Configures HTTP/1.1 and UTF-8, with http on port 80 and https on port 443, behind a
	 * thread-safe connection manager. If the setup throws, a plain DefaultHttpClient is returned
	 * instead.
	 */
	private static HttpClient getNewHttpClient() {
		try {
			// default socket factory: certificates and host names are verified
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	private Header getAuthenticationHeader() {
		return getAuthenticationHeader(username, password);
	}

	/**
	 * Builds a Basic scheme header from UTF-8 credentials; false selects the Authorization header
	 * rather than the proxy header.
	 */
	private static Header getAuthenticationHeader(String username, String password) {
		Credentials credentials = new UsernamePasswordCredentials(username, password);
		return BasicScheme.authenticate(credentials, UTF_8, false);
	}

	/**
	 * sendObservations calls these directly on its own thread. At the start of each phase it calls
	 * onMessageChanged and then onMaxProgressChanged, and onProgressChanged follows with counts
	 * within that phase.
	 */
	public interface OnUploadStatusChangeListener {
		void onMessageChanged(String message);
		void onProgressChanged(int progress);
		void onMaxProgressChanged(int maxProgress);
	}
}
