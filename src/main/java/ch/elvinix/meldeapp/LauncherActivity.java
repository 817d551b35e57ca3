/*
 * Shows a splash screen at start-up while CheckDatabaseTask prepares the species database, then
 * opens BeobachtungenActivity outside observation mode and closes itself. If a database already
 * exists, the task checks the stored version and starts CouchMigrateService. Otherwise it only
 * records the version. In both cases it then copies the database and caches the species count in
 * DatenHolder.count. Failures come back as a code that onPostExecute turns into a retry or a
 * notice dialog.
 */
package ch.elvinix.meldeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.UpradeService;
import de.belsanex.florahelvetica.service.couchbase.CouchMigrateService;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.UIUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.io.IOException;

public class LauncherActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else runs; ArtenListActivity.changeSorting reads this flag to decide
		// whether the alphabet side bar is toggled.
		Config.INFO_FLORA_APP = true;
		DataManager dataManager = DataManager.getInstance(this);
		dataManager.initAppLanguage();
		
		setContentView(R.layout.activity_splash);
		new CheckDatabaseTask(this).execute();
	}
	@Override
	public void onBackPressed() {
		//do nothing.
	}

	
	class CheckDatabaseTask extends LoadDaten {
		private String TAG = "InitDaten";
		
		public CheckDatabaseTask(Context context) {
			super(context);
			this.progressDialogString = context.getString(R.string.initialisiere);
		}
		@Override
		protected Integer doInBackground(Integer... progress) {
			// Stays null on success; 1 marks a SQLite failure, and any other value is a string
			// resource id for the notice, which onPostExecute tells apart.
			Integer errorCode = null;
			try {
				UpradeService upradeService = new UpradeService(context);
				if(FileUtils.hasDatabase(context)) {
					upradeService.checkVersion();					
					CouchMigrateService couchMigrateService = new CouchMigrateService();
					couchMigrateService.startMigrate(context);
					// Waits two seconds after starting the migration before the database is
					// copied; an interrupt only cuts the wait short.
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						
					}
				} else {
					upradeService.setVersion();
				}
				FileUtils.copyDatabase(context);
				DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
				DatenHolder.count = databaseHelper.getArtenCount();
				
				Log.v(TAG, "InitDaten successful");
			} catch (IOException e) {
				Log.e(TAG, "Init expansion files failed.", e);
				errorCode = R.string.error_unknow;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "Init expansion files failed.", e);
				errorCode = R.string.error_unknow;
			} catch (SQLiteException e) {
				Log.e(TAG, "Init database failed.", e);
				errorCode = 1;
			}
			return errorCode;
		}
		@Override
		protected void onPostExecute(Integer error) {
			super.onPostExecute(error);
			if(error != null) {
				// A SQLite failure deletes the database file and starts a new task, which runs the
				// whole check again from the start.
				if(error == 1) {
					File file = new File(Utils.getDBPath(context) + Config.DB_NAME);
					file.delete();
					new CheckDatabaseTask(context).execute();
				} else {
					UIUtils.displayNoticeDialog(context, context.getString(error));	
				}
				
			} else {
				Intent intent = new Intent(context, BeobachtungenActivity.class);
				intent.putExtra("IS_BEOBACHTUNG_MODE", false);
				context.startActivity(intent);
				
				LauncherActivity.this.finish();
			}
		}
	}
}
