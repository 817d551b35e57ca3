/*
 * Migrates user data when the stored app-data version differs from VERSION. It reads favourites
 * for both languages and all observations, together with their photo names, from the current
 * database, replaces the database file with the shipped copy, and writes everything back through
 * UpgradDatabaseHelper. It then renames the database and stores the version. All reads must finish
 * before copyNewDatabase runs, because the old data exist only in memory after that. checkVersion
 * returns false after a migration and true when the data are already current.
 */
package de.belsanex.florahelvetica.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.service.persistence.UpgradDatabaseHelper;
import de.belsanex.florahelvetica.utils.FileUtils;

import java.io.IOException;
import java.util.List;

public class UpradeService {

	private static final String APP_VERSION = "APP_VERSION";
	/**
	 * Raising this number makes the next checkVersion call run the migration.
	 */
	private static final int VERSION = 13;
	private static final String TAG = "UpradeService";
	
	private Context context;
	private FHPreferences pref;
	private DatabaseHelper databaseHelper;
	private UpgradDatabaseHelper upgradDatabaseHelper;
	
	public UpradeService(Context context) {
		this.context = context;
		pref = new FHPreferences(context);
	}
	
	public boolean checkVersion() throws PackageManager.NameNotFoundException, IOException {
		databaseHelper = new DatabaseHelper(context);
		upgradDatabaseHelper = new UpgradDatabaseHelper(context);
		// A missing preference defaults to 0, which differs from 13, so a first run also takes the
		// migration path.
		int version = pref.getInt(APP_VERSION, 0);
		if(version != VERSION) {
			Log.d(TAG, "Update app data");
			List<String> favoritenGerman = databaseHelper.getFavoriteIds(true);
			Log.d(TAG, "Has favoriten in de " + favoritenGerman.size());
			List<String> favoritenFrench = databaseHelper.getFavoriteIds(false);
			Log.d(TAG, "Has favoriten in fr " + favoritenFrench.size());
			List<BeobachtungListeObject> beobachtungen =databaseHelper.getBeobachtungen();
			Log.d(TAG, "Has beobachtungen " + beobachtungen.size());
			for(BeobachtungListeObject beobach : beobachtungen) {
				// Photo names are attached to each bean now because the photo rows are lost when
				// the database file is replaced.
				List<String> fileNames = databaseHelper.getPhotoWithTimStamp(beobach.getId());
				beobach.setImageNames(fileNames);
			}
			Log.d(TAG, "Copy new database.");
			// From here on, the favourite and observation lists are the only copy of the user
			// data.
			FileUtils.copyNewDatabase(context);
			Log.d(TAG, "Set favorite in de .......");
			for(String id : favoritenGerman) {
				upgradDatabaseHelper.setFavorite(id, true);
			}
			Log.d(TAG, "Set favorite in fr .......");
			for(String id : favoritenFrench) {
				upgradDatabaseHelper.setFavorite(id, false);
			}
			Log.d(TAG, "Set beobachtungen .......");
			for(BeobachtungListeObject beobach : beobachtungen) {
				// The insert returns a new row id, and the photos below are linked to that id
				// rather than to the old one.
				long id = upgradDatabaseHelper.addBeobachtung(beobach.getNrFile(), beobach.getNameDE(), beobach.getNameFR(), beobach.getComment(), beobach.getFamily(), 
						beobach.getY_ch(), beobach.getX_ch(), beobach.getAltitude(), beobach.getAccuracy(), beobach.getMonitoringDate(), 
						beobach.getAbondance(), beobach.getPhenologie(), beobach.getDeterminavit(), beobach.getIntroduit(), beobach.getPresence(), beobach.getTyTemoin(), 
						beobach.getXyType(), beobach.getVerifiedby(), beobach.getFundOrt(), beobach.getBemerkung(), beobach.getLatitude(), beobach.getLongitude(), 
						beobach.isExported(), beobach.isInfoExported()); 
				Log.d(TAG, "Added beobachtungen with id: " + id);
				for(String foto : beobach.getImageNames()) {
					Log.d(TAG, "Added foto: " + foto);
					upgradDatabaseHelper.addFoto((int)id, foto);
				}
			}
			// The version is saved only after every step succeeds, so an exception earlier leaves
			// it unchanged and the migration runs again on the next call.
			FileUtils.renameDB(context);
			setVersion();
			// false tells the caller that a migration was just performed.
			return false;
		} 
		return true;
	}
	
	public void setVersion() {
		pref.saveInt(APP_VERSION, VERSION);
	}
}
