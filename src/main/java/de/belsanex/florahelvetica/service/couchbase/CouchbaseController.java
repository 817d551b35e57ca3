/*
 * Keeps favourite flags and plant observations in a local Couchbase Lite database and can
 * replicate it continuously with a remote server. The constructor opens the database and installs
 * a TLS socket factory built from a bundled CA certificate. If a stored preference says sync was
 * running, it resumes sync. It then registers two map views: favourites keyed by document id, and
 * observations keyed by monitoring date. Writes go through Document.update callbacks, and
 * observation writes add a second revision that reconciles photo attachments. Sync credentials,
 * the sync flag, the Wi-Fi-only flag and the last compaction time are kept in FHPreferences, which
 * every call reads afresh.
 */
package de.belsanex.florahelvetica.service.couchbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.Revision;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;
import com.couchbase.lite.support.PersistentCookieStore;
import com.couchbase.lite.util.Log;
import com.crashlytics.android.Crashlytics;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.service.web.MySSLSocketFactory;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.UIUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Each instance holds one opened database and the two replications; every data method assumes the
 * constructor managed to open the database.
 */
public class CouchbaseController {
	
	/**
	 * Property that tells a document's kind; both view map functions filter on it, so every
	 * document this class writes sets it.
	 */
	private static final String TYPE = "type";
	private static final String _ID = "_id";
	/**
	 * View names are paired with map versions "1" and "2" in initDatabase; if a map function
	 * changes, its version string must change too, or the existing index is kept.
	 */
	private static final String TYPE_FAVORITE = "favorite";
	private static final String VIEW_FAVORITE = "favoriteById";
	private static final String TYPE_OBSERVATION = "beobachtung";
	private static final String VIEW_OBSERVATION = "observationById";
	/**
	 * Preference keys under which saveDaten stores the sync credentials and startSync(context)
	 * reads them back.
	 */
	private static final String TOKEN = "COUCHDB_TOKEN";
	private static final String PASSWORD = "COUCHDB_PASSWORD";
	private static final String TAG = "CouchbaseController";
	private static final String DATABASE_NAME = "fch_couch_db";
	
	
	/**
	 * Stays null if the manager or the database could not be created.
	 */
	private Database database;
	/**
	 * Both replications are assigned only by startSync(context, token, password), so they are null
	 * until sync has been started on this instance.
	 */
	private Replication pull;
	private Replication push;

	/**
	 * @param context
	 */
	public CouchbaseController(Context context) {
		initDatabase(context);
	}

	/**
	 * initDatabase
	 * 
	 * @param context
	 */
	private void initDatabase(Context context) {
		// create a manager
		Manager manager = null;
		// If the manager cannot be created, the failure is only logged and manager stays null;
		// that case is checked below.
		try {
			manager = new Manager(new AndroidContext(context),
					Manager.DEFAULT_OPTIONS);
		} catch (IOException e) {
			Log.e(TAG, "Cannot create manager object", e);
		}
		// The name is a constant, so this check always gives the same result; if it failed,
		// nothing would be opened.
		if (!Manager.isValidDatabaseName(DATABASE_NAME)) {
			Log.e(TAG, "Bad database name");
		} else {
			if (manager == null) {
				Log.e(TAG, "Manager is null!");
			} else {
				try {
					// create a new database
					database = manager.getDatabase(DATABASE_NAME);
				} catch (CouchbaseLiteException e) {
					Log.e(TAG, "Cannot get database ", e);
					// Returning here skips SSL setup, sync and view registration, because all of
					// them need the database.
					return;
				}
				
				// Runs before any sync start, so the manager's default HTTP client factory is
				// already replaced when the replications are created; a failure here is only
				// logged.
				try {
					initSSL(context, manager);
				} catch (Exception e) {
					Log.e(TAG, "initSSL ", e);
				}
				
				FHPreferences pref = new FHPreferences(context);
				boolean sync = pref.isSyncStarted();
				Log.d(TAG, "Sync activation is " + sync);
				// Sync is resumed only when the stored flag says it was started earlier;
				// startSync(context) hands the network work to its own thread, so only setup
				// errors reach this catch.
				if(sync) {

					try {
						startSync(context);
					} catch (Throwable t) {
						Log.d(TAG, "Sync start ", t);
					}
				}
				
				// create a view and register its map function
				View favoriteView = database.getView(VIEW_FAVORITE);
				// Emits the document id as key with no value, and only for favourite documents
				// whose FAVORITE flag is true; deleteFavorite therefore drops an id from this view
				// without deleting the document.
				favoriteView.setMap(new Mapper() {
					
					@Override
					public void map(Map<String, Object> document, Emitter emitter) {
						if(document != null && document.get(TYPE) != null && TYPE_FAVORITE.equals(document.get(TYPE))) {
							if(document.get("FAVORITE") == Boolean.TRUE) {
								emitter.emit(document.get(_ID), null);
							}
						}
					}
				}, "1");
				
				View observationView = database.getView(VIEW_OBSERVATION);
				// Keys rows by MONITORING_DATE with the document id as value; this key order lets
				// getObservations list newest first by querying in descending order.
				observationView.setMap(new Mapper() {
					
					@Override
					public void map(Map<String, Object> document, Emitter emitter) {
						if(document != null && document.get(TYPE) != null && TYPE_OBSERVATION.equals(document.get(TYPE))) {
							emitter.emit(document.get("MONITORING_DATE"), document.get(_ID));
						}
					}
				}, "2");

			}
		}
	}

	/**
	 * addFavorite
	 * 
	 * @param nrFile
	 */
	public void addFavorite(final String nrFile) {
		// The file number itself is the document id, so adding a favourite twice updates the same
		// document instead of creating a second one.
		final Document document = database.getDocument(nrFile);

		try {
			document.update(new Document.DocumentUpdater() {
				@Override
				public boolean update(UnsavedRevision newRevision) {
					Map<String, Object> properties = newRevision.getUserProperties();
					properties.put(TYPE, TYPE_FAVORITE);
					updateFavorite(properties, true);
					newRevision.setUserProperties(properties);
					return true;
				}
			});
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Add favorite ", e);
		}
	}

	/**
	 * deleteFavorite
	 * @param nrFile
	 */
	public void deleteFavorite(final String nrFile) {
		// Keeps the document and its type and only sets the flag to false, which is enough to
		// remove it from the favourites view.
		final Document document = database.getDocument(nrFile);
		try {
			document.update(new Document.DocumentUpdater() {
				@Override
				public boolean update(UnsavedRevision newRevision) {
					Map<String, Object> properties = newRevision.getUserProperties();
					updateFavorite(properties, false);
					newRevision.setUserProperties(properties);
					return true;
				}
			});
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Delete favorite ", e);
		}
	}

	/**
	 * updateFavorite
	 * 
	 * @param properties
	 * @param favorite
	 * @return
	 */
	private Map<String, Object> updateFavorite(Map<String, Object> properties, boolean favorite) {
		// Stores a Boolean under the key that both the favourites view and isFavorite read.
		properties.put("FAVORITE", favorite);
		return properties;
	}

	/**
	 * getFavoriteIds
	 * 
	 * @return
	 */
	public List<String> getFavoriteIds() {
		// Keys of the favourites view are document ids, which are the file numbers passed to
		// addFavorite; a query error gives an empty or partial list.
		List<String> ids = new ArrayList<String>();
		Query query = database.getView(VIEW_FAVORITE).createQuery();
		
		try {
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				QueryRow row = it.next();
				ids.add(row.getKey().toString());
			}
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Get favorites ", e);
		} 
		Log.d(TAG, "Get favorites " + ids);
		return ids;
	}

	/**
	 * isFavorite
	 * 
	 * @param nrFile
	 * @return
	 */
	public boolean isFavorite(String nrFile) {
		// Reads the flag through toString, so both a Boolean and the string "true" count; any
		// error, such as no stored properties, gives false.
		boolean favorite = false;
		try {
			Document document = database.getDocument(nrFile);
			Map<String, Object> properties = document.getUserProperties();
			if(properties.containsKey("FAVORITE")) {
				favorite = Boolean.valueOf(properties.get("FAVORITE").toString());
			}
		} catch (Throwable r) {
		}
		return favorite;
	}

	/**
	 * getIntegerValue
	 * 
	 * @param value
	 * @return
	 */
	private int getIntegerValue(String value) {
		// Parses a decimal integer, for example "42" gives 42, while null or "abc" gives 0.
		int result = 0;
		try {
			result = Integer.valueOf(value);
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * getFloatValue
	 * 
	 * @param value
	 * @return
	 */
	private float getFloatValue(String value) {
		// Parses a float, for example "12.5" gives 12.5f, while null or an unparsable string gives
		// 0.
		float result = 0;
		try {
			result = Float.valueOf(value);
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * addBeobachtung
	 * 
	 * @param nrFile
	 * @param title
	 * @param titleFR
	 * @param comment
	 * @param lat
	 * @param lng
	 * @param timeStamp
	 * @param abondance
	 * @param phoenologie
	 * @param determinavit
	 * @param introduit
	 * @param presence
	 * @param tyTemoin
	 * @param xyForme
	 * @param verifiedBy
	 * @param fundOrt
	 * @param bemerkung
	 */
	public void addBeobachtung(Context context, String serialNumber, String nrFile, String title,
			String titleFR, String comment, double lat, double lng, double altitude, double accuracy,
			long timeStamp, String abondance, String phoenologie, String determinavit,
			String introduit, String presence, String tyTemoin, String xyForme, String verifiedBy,
			String fundOrt, String bemerkung, double latWGS, double lonWGS, String imageName, int taxonId,
			String latinFull, String latinShort, final List<String> imageNames, boolean exported, boolean elviNixExported) {
		// createDocument assigns a new generated id on every call, so each call stores a separate
		// observation even for the same nrFile.
		final Document document = database.createDocument();

		try {
			document.update(new Document.DocumentUpdater() {
				@Override
				public boolean update(UnsavedRevision newRevision) {
					Map<String, Object> properties = newRevision.getUserProperties();
					properties.put(TYPE, TYPE_OBSERVATION);
					// Stored as an int; a file number that does not parse becomes 0.
					properties.put("NR_FILE", getIntegerValue(nrFile));
					properties.put("SERIAL_NUMBER", serialNumber);
					properties.put("TAXON_ID", taxonId);
					properties.put("EXPORTED", exported);
					properties.put("INFO_FLORA_EXPORTED", elviNixExported);
					properties.put("MONITORING_DATE", timeStamp);
					properties.put("TITLE", title);
					properties.put("TITLE_FR", titleFR);
					properties.put("NAME_LATIN_FULL", latinFull);
					properties.put("NAME_LATIN_SHORT", latinShort);
					properties.put("COMMENT", comment);
					properties.put("APP_PHOTOS_FILE_NAME", imageName);
					properties.put("IMAGE_NAMES", imageNames);
					properties.put("HEIGHT", altitude);
					// The cast drops the fraction, for example an accuracy of 7.9 is stored as 7.
					properties.put("ACCURACY", (int)accuracy);
					properties.put("CODE_CAT_ABONDANCE", abondance);
					properties.put("CODE_CAT_PHENOLOGIE", phoenologie);
					properties.put("CODE_DETERMINAVIT_CF", determinavit);
					properties.put("CODE_INTRODUIT", introduit);
					properties.put("CODE_PRESENCE", presence);
					properties.put("CODE_TY_TEMOIN", tyTemoin);
					properties.put("CODE_XY_FORME", xyForme);
					properties.put("VERIFIED_BY", verifiedBy);
					properties.put("DESC_LOCATION", fundOrt);
					properties.put("BEMERKUNGEN", bemerkung);
					properties.put("LATITUDE", lat);
					properties.put("LONGITUDE", lng);
					properties.put("LATITUDE_WGS", latWGS);
					properties.put("LONGITUDE_WGS", lonWGS);
					Log.d(TAG, "addBeobachtung " + properties);
					newRevision.setUserProperties(properties);
					return true;
				}
			});
			// Attachments are written in a separate revision after the properties are saved,
			// because addAttachment builds on the document's current revision.
			if (imageNames != null) {
				addAttachment(context, document, imageNames);
			}
		} catch (Exception e) {
			Log.e(TAG, "Add beobachtung ", e);
		}
	}

	/**
	 * addAttachment
	 * 
	 * @param context
	 * @param document
	 * @param imageNames
	 */
	private void addAttachment(Context context, Document document, List<String> imageNames) {
		try {
			// Builds a single new revision. It first removes attachments missing from the list,
			// then attaches listed files from the photo folder that are not yet attached. For
			// example, attachments {a, b} and list [b, c] remove a and add c, then save once. An
			// empty list removes every attachment.
			UnsavedRevision newRev = document.getCurrentRevision().createRevision();
			List<String> attachments = newRev.getAttachmentNames();
			for (String attachment : attachments) {
				if (!imageNames.contains(attachment)) {
					newRev.removeAttachment(attachment);
					Log.d(TAG, "Remove attachment " + attachment);
				}
			}
			for (String imageName : imageNames) {
				// Compares against the saved revision, so files already attached are not read from
				// disk again.
				List<String> currentAttachments = document.getCurrentRevision().getAttachmentNames();
				if (!currentAttachments.contains(imageName)) {
					newRev.setAttachment(imageName, Config.IMAGE_JGEG,
							new FileInputStream(Utils.getPhotoPath(context) + imageName));
					Log.d(TAG, "Add attachment " + imageName);
				}
			}
			// One save covers removals and additions together; if opening a photo file fails
			// earlier, nothing is saved and the error is only logged.
			newRev.save();

		} catch (Throwable t) {
			Log.e(TAG, "Add attachment ", t);
		}
	}

	/**
	 * @param context
	 * @param serialNumber
	 * @param nrFile
	 * @param title
	 * @param titleFR
	 * @param comment
	 * @param abondance
	 * @param phoenologie
	 * @param determinavit
	 * @param introduit
	 * @param presence
	 * @param tyTemoin
	 * @param xyForme
	 * @param verifiedBy
	 * @param fundOrt
	 * @param bemerkung
	 * @param timeStamp
	 * @param id
	 * @param lat
	 * @param lon
	 * @param lat_wgs
	 * @param lon_wgs
	 * @param altitude
	 * @param accuracy
	 * @param imageName
	 * @param taxonId
	 * @param latinFull
	 * @param latinShort
	 * @param imageNames
	 * @param isExported
	 */
	public void updateBeobachtung(Context context, String serialNumber, final String nrFile, String title, String titleFR,
			String comment, String abondance, String phoenologie, String determinavit,
			String introduit, String presence, String tyTemoin, String xyForme, String verifiedBy,
			String fundOrt, String bemerkung, long timeStamp, String id, double lat, double lon,
			double lat_wgs, double lon_wgs, double altitude, double accuracy, String imageName,
			int taxonId, String latinFull, String latinShort, final List<String> imageNames, boolean isExported, boolean elviNix) {
		
		// Unlike getDocument, getExistingDocument returns null when no document has this id, which
		// is how an observation deleted meanwhile is detected and reported instead of being
		// recreated.
		Log.d(TAG, "Update beobachtung  accuracy " + accuracy);
		Document document = database.getExistingDocument(id);
		if (document == null) {
			UIUtils.displaySystemAlertDialog(context,
					context.getString(R.string.error),
					context.getString(R.string.error_observation_deleted));
		} else {

			try {
				document.update(new Document.DocumentUpdater() {
					@Override
					public boolean update(UnsavedRevision newRevision) {
						Map<String, Object> properties = newRevision.getUserProperties();
						// Writes the same keys as addBeobachtung, so getObservations reads new and
						// edited observations alike.
						properties.put(TYPE, TYPE_OBSERVATION);
						properties.put("NR_FILE", getIntegerValue(nrFile));
						properties.put("SERIAL_NUMBER", serialNumber);
						properties.put("TAXON_ID", taxonId);
						properties.put("EXPORTED", isExported);
						properties.put("INFO_FLORA_EXPORTED", elviNix);
						properties.put("MONITORING_DATE", timeStamp);
						properties.put("TITLE", title);
						properties.put("TITLE_FR", titleFR);
						properties.put("NAME_LATIN_FULL", latinFull);
						properties.put("NAME_LATIN_SHORT", latinShort);
						properties.put("COMMENT", comment);
						properties.put("APP_PHOTOS_FILE_NAME", imageName);
						properties.put("IMAGE_NAMES", imageNames);
						properties.put("HEIGHT", altitude);
						properties.put("ACCURACY", (int)accuracy);
						properties.put("CODE_CAT_ABONDANCE", abondance);
						properties.put("CODE_CAT_PHENOLOGIE", phoenologie);
						properties.put("CODE_DETERMINAVIT_CF", determinavit);
						properties.put("CODE_INTRODUIT", introduit);
						properties.put("CODE_PRESENCE", presence);
						properties.put("CODE_TY_TEMOIN", tyTemoin);
						properties.put("CODE_XY_FORME", xyForme);
						properties.put("VERIFIED_BY", verifiedBy);
						properties.put("DESC_LOCATION", fundOrt);
						properties.put("BEMERKUNGEN", bemerkung);
						properties.put("LATITUDE", lat);
						properties.put("LONGITUDE", lon);
						properties.put("LATITUDE_WGS", lat_wgs);
						properties.put("LONGITUDE_WGS", lon_wgs);
						Log.d(TAG, "Update beobachtung " + properties + ", accuracy " + accuracy);
						newRevision.setUserProperties(properties);
						return true;
					}
				});

				if (imageNames != null) {
					addAttachment(context, document, imageNames);
				}
			} catch (Exception e) {
				Log.e(TAG, "Update beobachtung ", e);
			}
		}

	}

	/**
	 * getObservations
	 * 
	 * @param context 
	 * 
	 * @param mode 
	 * @param language 
	 * @param isBeobachtungMode 
	 * 
	 * @return
	 */
	public List<BeobachtungListeObject> getObservations(Context context, FHPreferences.Language language,
			BeobachtungenActivity.ListMode mode, boolean isBeobachtungMode) {
		// Prefetch loads each row's document together with the query, and descending order over
		// the date keys puts the newest observation first.
		List<BeobachtungListeObject> observations = new ArrayList<BeobachtungListeObject>();
		Query query = database.getView(VIEW_OBSERVATION).createQuery();
		query.setPrefetch(true);
		query.setDescending(true);
		BeobachtungListeObject observation = null;
		Log.d(TAG, "Get observations... ");
		try {
			// Picks which stored name becomes the display name; for example FRENCH reads TITLE_FR
			// and LATIN reads NAME_LATIN_SHORT.
			String nameTag = "TITLE";
			switch (language) {
				case GERMAN:
					nameTag = "TITLE";
					break;
				case FRENCH:
					nameTag = "TITLE_FR";
					break;
				case LATIN:
					nameTag = "NAME_LATIN_SHORT";
					break;
				default:
					nameTag = "TITLE";
					break;
			}
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				
				QueryRow row = it.next();
				Map<String, Object> maps = row.getDocument().getProperties();
				Log.d(TAG, "Get observations " + maps);
				
				boolean addToResult = true;
				// ALL keeps every row. Otherwise the flag is EXPORTED in observation mode and
				// INFO_FLORA_EXPORTED otherwise, and a row is kept when the flag matches the mode.
				// For example, SENT with INFO_FLORA_EXPORTED false skips the row.
				if(!mode.equals(BeobachtungenActivity.ListMode.ALL)) {
					boolean exported = Boolean.valueOf(maps.get(isBeobachtungMode ? "EXPORTED" : "INFO_FLORA_EXPORTED").toString());
					boolean wantSent = mode.equals(BeobachtungenActivity.ListMode.SENT);
					addToResult = (exported == wantSent);
				}

				if(addToResult) {
					// Reset for each row, so a row is never mixed with the previous row's object.
					observation = null;
					try {
						observation = new BeobachtungListeObject();
						observation.setId(maps.get(_ID).toString());
						observation.setExported(Boolean.valueOf(maps.get("EXPORTED").toString()));
						observation.setInfoExported(Boolean.valueOf(maps.get("INFO_FLORA_EXPORTED").toString()));
						
						// Read through BigDecimal because the stored number may come back as an
						// integer, long or floating type; longValue drops any fraction.
						BigDecimal bd = new BigDecimal(maps.get("MONITORING_DATE").toString());
						observation.setMonitoringDate(bd.longValue());
						
						observation.setName(maps.get(nameTag).toString());
						// TITLE and SERIAL_NUMBER are checked because documents may lack them; the
						// other keys are read directly.
						if (maps.containsKey("TITLE")) {
							observation.setNameDE(maps.get("TITLE").toString());
						}
						observation.setNameFR(maps.get("TITLE_FR").toString());
						observation.setLatitude(Double.valueOf(maps.get("LATITUDE_WGS").toString()));
						observation.setLongitude(Double.valueOf(maps.get("LONGITUDE_WGS").toString()));
						// The LONGITUDE and LATITUDE fields fill x_ch and y_ch, while the _WGS
						// fields fill latitude and longitude.
						observation.setX_ch(Double.valueOf(maps.get("LONGITUDE").toString()));
						observation.setY_ch(Double.valueOf(maps.get("LATITUDE").toString()));
						observation.setAccuracy(getFloatValue(maps.get("ACCURACY").toString()));
						observation.setComment(maps.get("COMMENT").toString());
						observation.setNrFile(maps.get("NR_FILE").toString());
						if (maps.containsKey("SERIAL_NUMBER")) {
							observation.setSerialNumber((maps.get("SERIAL_NUMBER").toString()));
						}
						observation.setTaxonId(getIntegerValue(maps.get("TAXON_ID").toString()));
						observation.setFileName(maps.get("APP_PHOTOS_FILE_NAME").toString());
						observation.setNameFullLatin(maps.get("NAME_LATIN_FULL").toString());
						observation.setNameShortLatin(maps.get("NAME_LATIN_SHORT").toString());
						observation.setAbondance(maps.get("CODE_CAT_ABONDANCE").toString());
						observation.setPhenologie(maps.get("CODE_CAT_PHENOLOGIE").toString());
						observation.setDeterminavit(maps.get("CODE_DETERMINAVIT_CF").toString());
						observation.setIntroduit(maps.get("CODE_INTRODUIT").toString());
						observation.setPresence(maps.get("CODE_PRESENCE").toString());
						observation.setTyTemoin(maps.get("CODE_TY_TEMOIN").toString());
						observation.setXyType(maps.get("CODE_XY_FORME").toString());
						observation.setVerifiedby(maps.get("VERIFIED_BY").toString());
						observation.setFundOrt(maps.get("DESC_LOCATION").toString());
						observation.setBemerkung(maps.get("BEMERKUNGEN").toString());
						observation.setAltitude(Double.valueOf((maps.get("HEIGHT").toString())));
						// For each listed image, the attachment is copied into the local file
						// cache unless that file already exists.
						List<String> images = (List<String>)maps.get("IMAGE_NAMES");
						observation.setImageNames(images);
						for (String filename : images) {
							addDrawableToCache(context, observation.getId(), filename);
						}
					} catch (Exception e) {
						Log.e(TAG, "getObservations", e);
						Crashlytics.log("Error in token: " + getToken(context) + ", observation " + observation.getId() + ", monitoring date: " + observation.getMonitoringDate());
						Crashlytics.getInstance();
						Crashlytics.logException(e);
						
					}
					if(observation != null) {
						observations.add(observation);
					}
				}
			}
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Get observations ", e);
		}
		
		return observations;
	}

	/**
	 * getObservationCount
	 * @return
	 */
	public int getObservationCount() {
		// Counts every row of the observation view whatever its export flags; a query error gives
		// the count reached so far.
		Query query = database.getView(VIEW_OBSERVATION).createQuery();
		int count = 0; 
		try {
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				it.next();
				count ++;
			}
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Get observation count ", e);
		} 
		return count;
	}

	/**
	 * addDrawableToCache
	 * @param context
	 * @param observationId
	 * @param imagename
	 */
	public void addDrawableToCache(Context context, String observationId, String imagename) {
		// Copies an attachment to a file only when that file is missing; an image with no
		// attachment of that name leaves no file.
		if(!FileUtils.hasFile(context, imagename)) {
			Document doc = database.getDocument(observationId);
			Revision rev = doc.getCurrentRevision();
			Attachment att = rev.getAttachment(imagename);
			if(att != null) {
				try {
					InputStream is = att.getContent();
					FileUtils.saveInputStream(context,  imagename, is);
					Log.d(TAG, "Add drawable " + imagename);
				} catch (CouchbaseLiteException e) {
					Log.e(TAG, "Get drawable from observationId " + observationId + " with imagename " + imagename, e);
				}
			}
		}
	}

	/**
	 * deleteBeobachtung
	 * @param observationId
	 */
	public void deleteBeobachtung(String observationId) {
		// Deleting creates a deletion revision in the local database.
		Document doc = database.getDocument(observationId);
		try {
			doc.delete();
		} catch (CouchbaseLiteException e) {
			Log.d(TAG, "Delete observation " + observationId, e);
		}
	}

	/**
	 * exportBeobachtung
	 * @param id
	 * @param isBeobachtungMode 
	 */
	public void exportBeobachtung(final String id, final boolean isBeobachtungMode) {
		// Marks the observation sent for the mode given; getObservations filters on the same two
		// keys.
		Document document = database.getDocument(id);
		
		try {
			document.update(new Document.DocumentUpdater() {
				@Override
				public boolean update(UnsavedRevision newRevision) {
					Map<String, Object> properties = newRevision.getUserProperties();
					properties.put(isBeobachtungMode ? "EXPORTED" : "INFO_FLORA_EXPORTED", true);
					newRevision.setUserProperties(properties);
					return true;
				}
			});
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "Export observation " + id, e);
		}
	}

	/**
	 * startSync
	 * @param context
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws UnexpectedException 
	 */
	public void startSync(final Context context) throws ClientProtocolException, IOException, UnexpectedException {
		// Credentials default to empty strings when none were saved; the started flag is stored
		// before the network attempt, so the next launch resumes sync even if this attempt fails.
		FHPreferences pref = new FHPreferences(context);
		final String token = pref.getString(TOKEN, "");
		final String password = pref.getString(PASSWORD, "");
		pref.startSync();
		// callers run on the main thread (app start, NetworkChangeReceiver), where no network is allowed
		new Thread(new Runnable() {
			public void run() {
				try {
					startSync(context, token, password);
				} catch (Exception e) {
					Log.e(TAG, "Sync start ", e);
				}
			}
		}).start();
	}

	/**
	 * saveDaten
	 * @param token
	 * @param password
	 * @param context
	 */
	public void saveDaten(Context context, String token, String password) {
		// Stores the credentials that startSync(context) later reads back.
		FHPreferences pref = new FHPreferences(context);
		pref.saveString(TOKEN, token);
		pref.saveString(PASSWORD, password);
	}

	/**
	 * Loads one CA certificate from the app's assets into an empty key store and wraps that store
	 * in MySSLSocketFactory. It installs the factory on a new HTTP client factory that shares the
	 * database's persistent cookie store, then makes that the manager's default.
	 */
	private void initSSL(Context context, Manager manager) throws Exception {
		
		// Load CA from an asset
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		InputStream is = context.getAssets().open("sub.class1.server.ca.pem");
		InputStream caInput = new BufferedInputStream(is);
		Certificate ca;
		try {
			ca = cf.generateCertificate(caInput);
		} finally {
			caInput.close();
		}

		// Create a Keystore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with nulls creates an empty key store, which must happen before an entry can be
		// added.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		tmf.init(keyStore);

		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, tmf.getTrustManagers(), null);
		SSLSocketFactory sf = new MySSLSocketFactory(keyStore);
		
		PersistentCookieStore cookieStore = database.getPersistentCookieStore();
		CouchbaseLiteHttpClientFactory factory = new CouchbaseLiteHttpClientFactory(cookieStore);
		manager.setDefaultHttpClientFactory(factory);
		factory.setSSLSocketFactory(sf);
	}

	/**
	 * startSync
	 * @param token
	 * @param password
	 * @param context
	 * @throws UnexpectedException 
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public boolean startSync(Context context, String token, String password) throws ClientProtocolException, IOException, UnexpectedException {
		
		// The result of creating the remote database is returned, but the replications below are
		// created and started whatever it was.
		CouchbaseWebService webService = new CouchbaseWebService();
		boolean result = webService.createDB(context, token, password);
		
		FHPreferences pref = new FHPreferences(context);
		pref.startSync();
		// Pull and push address the same remote database, named after the token and reached with
		// the token and password as credentials.
		URL url = new URL(String.format("https://%s:%s@%s/%s", token, password, CouchbaseWebService.server("sync.example", 6984), token));
		URL push_url = new URL(String.format("https://%s:%s@%s/%s", token, password, CouchbaseWebService.server("sync.example", 6984), token));
		push = database.createPushReplication(push_url);
		pull = database.createPullReplication(url);
		// Continuous replications keep following changes on both sides until stopSync stops them.
		push.setContinuous(true);
		pull.setContinuous(true);
		// With Wi-Fi-only sync on and the device on another network or none, the replications are
		// created but not started, and this method does not start them later.
		boolean wifiSync = isWifiSync(context);
		if (wifiSync) {
			if (hasWifi(context)) {
				push.start();
				pull.start();
				Log.d(TAG, "Wifi sync is activated, start sync.");
			} else {
				Log.d(TAG, "No wifi, can not start sync.");
			}
		} else {
			Log.d(TAG, "Wifi sync is deactivated, start sync.");
			push.start();
			pull.start();
		}
		return result;
	}

	/**
	 * stopSync
	 * @param context
	 */
	public void stopSync(Context context) {
		// Clearing the flag stops the constructor from resuming sync next time; the null checks
		// cover instances on which sync was never started.
		Log.d(TAG, "Stop Sync");
		FHPreferences pref = new FHPreferences(context);
		pref.stopSync();
		if (push != null) {
			push.stop();
		}
		if (pull != null) {
			pull.stop();
		}
	}

	/**
	 * checkUser
	 * @param password 
	 * @param token 
	 * @return
	 * @throws UnexpectedException 
	 * @throws IOException 
	 * @throws IllegalArgumentException 
	 */
	public boolean checkUser(String token, String password) throws IllegalArgumentException, IOException, UnexpectedException {
		// Delegates the credential check to CouchbaseWebService and returns its answer unchanged.
		CouchbaseWebService webService = new CouchbaseWebService();
		return webService.checkDaten(token, password);
	}

	/**
	 * generateToken
	 * @param context
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String generateToken(Context context) {
        // Builds "fch-" plus the first eight characters of the device's ANDROID_ID in lower case,
        // for example an id starting "A1B2C3D4" gives "fch-a1b2c3d4"; an id shorter than eight
        // characters makes substring throw.
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append("fch-");
        tokenBuilder.append(token.substring(0,8).toLowerCase()); // first 8 characters
        return tokenBuilder.toString(); 
	}

	/**
	 * generatePassword
	 * @param token
	 * @return
	 */
	public static String generatePassword(String token) {
		// Derives the password from the token alone: the token is reversed, for example "fch-ab"
		// becomes "ba-hcf", and then hashed, so the same token always gives the same password.
		StringBuffer sb = new StringBuffer(token);
		sb.reverse();
		return getMD5(sb.toString());
	}

	/**
	 * getMD5
	 * @param original
	 * @return
	 */
	public static String getMD5(String original) {
		try {
			// Hashes the bytes of the string in the platform's default charset.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(original.getBytes());

			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer();
			// Each digest byte becomes two lowercase hex digits; masking with 0xff keeps a
			// negative byte such as -1 as "ff" rather than a sign-extended value, so the 16 bytes
			// give 32 characters.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException exception) {
		}
		// Only reached when MD5 is unavailable, in which case callers get an empty string.
		return "";
	}

	/**
	 * Reports the stored sync flag, which startSync sets and stopSync clears, not whether
	 * replications are running.
	 */
	public boolean syncStarted(Context context) {
		FHPreferences pref = new FHPreferences(context);
		return pref.isSyncStarted();
	}

	public String getToken(Context context) {
		FHPreferences pref = new FHPreferences(context);
		return pref.getString(TOKEN, "");
	}

	public boolean isWifiSync(Context context) {
		FHPreferences pref = new FHPreferences(context);
		return pref.isWifiSync();
	}

	public void setWifiSync(Context context, boolean active) {
		FHPreferences pref = new FHPreferences(context);
		pref.setWifiSync(active);
	}

	/**
	 * True only when an active network exists and it is Wi-Fi; no network at all gives false.
	 */
	private static boolean hasWifi(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	/**
	 * canCouchbase
	 * @return
	 */
	public static boolean canCouchbase() {
		// Reports false below API level 9 (GINGERBREAD).
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the shared database instance, or null if the constructor could not open it.
	 */
	public Database getDatabase () {
		return database;
	}
	
	/**
	 * compactDatabase
	 * @param context
	 */
	public void compactDatabase(Context context) {
		FHPreferences preferences = new FHPreferences(context);
		long lastCompact = preferences.getLong("compactDatabase", 0);
		// Compacts at most once a day. The default of 0 makes the first call compact. The absolute
		// value means a clock moved back by more than a day also triggers it. For example, a last
		// compaction 30 hours ago runs it, while 2 hours ago skips it.
		if(Math.abs(System.currentTimeMillis()-lastCompact) > DateUtils.DAY_IN_MILLIS) {
			compact(context);
		} else {
			Log.d(TAG, "Database does not need to be compacted.");
		}
	}

	/**
	 * compact
	 * @param context
	 */
	private void compact(Context context) {
		try {
			database.compact();
			FHPreferences preferences = new FHPreferences(context);
			// The time is saved only after compaction succeeds, so a failed compaction is tried
			// again on the next call.
			preferences.saveLong("compactDatabase", System.currentTimeMillis());
			Log.d(TAG, "compactDatabase");
		} catch (CouchbaseLiteException e) {
			Log.e(TAG, "compact", e);
		}
	}
	
}
