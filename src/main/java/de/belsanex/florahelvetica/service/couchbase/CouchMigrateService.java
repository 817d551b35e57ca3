/*
 * Copies favourites and observations from the local SQL database into Couchbase, once per
 * installation. startMigrate checks a preference flag, runs the copy only while it is unset and
 * sets it afterwards. Each copied observation is also marked as migrated in the SQL database, so
 * observations survive an interrupted run without being copied twice.
 */
package de.belsanex.florahelvetica.service.couchbase;

import android.content.Context;
import android.util.Log;

import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

import java.util.List;

public class CouchMigrateService {

    private static final String TAG = "CouchMigrateService";

    private static final String MIGRATED = "MIGRATED";

    public void startMigrate(Context context) {
        FHPreferences pref = new FHPreferences(context);
        // The flag is written only after migrateCouchDB returns; if that throws, the flag stays
        // false and the whole migration runs again on the next call.
        boolean migrated = pref.getBoolean(MIGRATED, false);
        if (!migrated) {
            migrateCouchDB(context);
            pref.saveBoolean(MIGRATED, true);
        }
    }

    private void migrateCouchDB(Context context) {
        final DatabaseHelper dbController = new DatabaseHelper(context);
        final CouchbaseController couchController = FHApplication.getInstance().getCouchbaseController();

        // Add all Favoriten
        for (String favNr : dbController.getFavoriteIds(true)) {
            couchController.addFavorite(favNr);
            Log.d(TAG, "Added favoriten " + favNr);
        }

        // Add all observations
        for (BeobachtungListeObject beo : dbController.getAllBeobachtungen(
                BeobachtungenActivity.ListMode.ALL, false, FHPreferences.Language.GERMAN)) {
            // Add observation only, if not already migrated
            if (!beo.migrated) {
                // Photo names are collected per observation id and passed along with the record.
                List<String> imageNames = dbController.getPhotoWithTimStamp(beo.getId());
                couchController.addBeobachtung(context, beo.getSerialNumber(), beo.getNrFile(), beo.getNameDE(),
                        beo.getNameFR(),  beo.getComment(), beo.getY_ch(), beo.getX_ch(),
                        beo.getAltitude(),  beo.getAccuracy(), beo.getMonitoringDate(),
                        beo.getAbondance(), beo.getPhenologie(), beo.getDeterminavit(), beo.getIntroduit(),
                        beo.getPresence(),  beo.getTyTemoin(), beo.getXyType(),
                        beo.getVerifiedby(), beo.getFundOrt(),  beo.getBemerkung(), beo.getLatitude(),
                        beo.getLongitude(), beo.getFileName(),  beo.getTaxonId(),
                        beo.getNameFullLatin(), beo.getNameShortLatin(), imageNames, beo.isExported(),
                        beo.isInfoExported());
                // Marked only after addBeobachtung returns, so an observation whose copy failed is
                // picked up again on a rerun while finished ones are skipped.
                dbController.setBeobachtungMigrated(beo);
                Log.d(TAG, "Added observation " + beo.getNrFile());
            }
        }
    }
}
