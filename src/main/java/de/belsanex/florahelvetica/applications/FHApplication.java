/*
 * Android application subclass that stores itself in a static field on creation and builds its
 * CouchbaseController only when CouchbaseController.canCouchbase reports support.
 */
package de.belsanex.florahelvetica.applications;

import android.app.Application;

import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;

public class FHApplication extends Application {

    private static FHApplication instance;

    private CouchbaseController couchbaseController;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // When this check fails, the controller stays null until initCouchDB is called explicitly.
        if (CouchbaseController.canCouchbase()) {
            initCouchDB();
        }
    }

    public synchronized static FHApplication getInstance() {
        return instance;
    }

    public void initCouchDB() {
        couchbaseController = new CouchbaseController(this);
    }

    public CouchbaseController getCouchbaseController() {
        return couchbaseController;
    }

}
