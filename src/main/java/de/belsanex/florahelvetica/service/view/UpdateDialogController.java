/*
 * Shows a notice once per installed version of the app. checkUpdate compares the installed version
 * code with the one stored in preferences. On any mismatch it stores the new code first and then
 * opens one dialog, so the notice does not appear again until the version changes.
 * CouchbaseController.canCouchbase() chooses which text the dialog shows: an update message when
 * it returns true, and an Android-version error when it returns false.
 */
package de.belsanex.florahelvetica.service.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.utils.UIUtils;

public class UpdateDialogController {
	private static final String VERSION_NUMBER = "VERSION_NUMBER";
	
	

	public void checkUpdate(Context context) {
		FHPreferences pref = new FHPreferences(context);
		
		// The default of -1 makes the very first run count as a version change, so the notice also
		// appears after a fresh install.
		int lastVersion = pref.getInt(VERSION_NUMBER, -1);
		int versionNumber = getVersionNumber(context);
  	if (lastVersion != versionNumber) {
  		
  		pref.saveInt(VERSION_NUMBER, versionNumber);
  		
  		if(CouchbaseController.canCouchbase()){
  			UIUtils.displayNoticeDialog(context, context.getString(R.string.text_new_update));
  		}
  		else {
  			UIUtils.displayNoticeDialog(context, context.getString(R.string.error_android_version));
  		}
    }
	}
	
	/**
	 * Reads versionCode from the package manager for this app's own package name.
	 */
	private int getVersionNumber(Context context){
		// Stays 0 when the package lookup throws; checkUpdate then stores and compares 0 like any
		// other version.
		int versionNumber = 0;
		PackageInfo pinfo;
    try {
	    pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    versionNumber=pinfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
    }
    
		return versionNumber;
	}

	
}
