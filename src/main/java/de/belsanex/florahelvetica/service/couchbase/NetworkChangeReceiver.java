/*
 * Starts or stops Couchbase synchronisation when a broadcast arrives, based on the current
 * network. It acts only if Couchbase is available and the user has Wifi sync switched on; then an
 * active Wifi network starts sync and anything else stops it.
 */
package de.belsanex.florahelvetica.service.couchbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.belsanex.florahelvetica.applications.FHApplication;

/**
 * Listend für changes der Netzwerkverbindung und aktiviert/deaktiviert die Wifi Synchronisation.
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CouchbaseController.canCouchbase()) {
            CouchbaseController couchController = FHApplication.getInstance().getCouchbaseController();
            if (couchController.isWifiSync(context)) {
                Log.d(TAG, "Wifi sync is activated.");
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                // A null netInfo means no active network and, like a mobile connection, leads to
                // stopSync.
                if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Log.d(TAG, "Have Wifi Connection");
                    try {
                        couchController.startSync(context);
                    } catch (Throwable e) {
                        Log.e(TAG, "Have Wifi Connection", e);
                    }
                } else {
                    Log.d(TAG, "Don't have Wifi Connection");
                    couchController.stopSync(context);
                }
            } else {
                Log.d(TAG, "Wifi state changed, but wifi sync is deactivated.");

            }
        }
    }
}
