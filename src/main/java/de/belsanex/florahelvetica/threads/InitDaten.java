/*
 * Prepares the app's data in the background and then opens the dashboard, or reports why it could
 * not. doInBackground checks free internal storage, then either upgrades an existing database
 * (version check plus a Couchbase migration where supported) or stamps the version on a fresh
 * install, and finally runs DataManager.initDaten. It reports the outcome as an Integer that
 * onPostExecute turns into the next step: start the dashboard, show an error notice, or delete the
 * database and start a new InitDaten.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.DashBoardActivity;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.UpradeService;
import de.belsanex.florahelvetica.service.couchbase.CouchMigrateService;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.UIUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.io.IOException;

public class InitDaten extends LoadDaten
{

	private String TAG = "InitDaten";

	public InitDaten(Context context)
	{
		super(context);
		this.context = context;
		this.progressDialogString = context.getString(R.string.initialisiere);
	}

	/**
	 * 
	 * Return values
	 * 
	 * null = success
	 * 1 = init database failed
	 * otherwise the id of an error string
	 */
	@Override
	protected Integer doInBackground(Integer... arg0)
	{
		Integer errorStringId = null;
		try
		{
			// Requires strictly more than 30 MB free; exactly 30 MB, or 30.9 MB truncated to 30,
			// fails and yields error_no_memory.
			if (getAvailableInternalMemorySize() > 30)
			{

				UpradeService upradeService = new UpradeService(context);
				// An existing database is upgraded and migrated; without one only the version is
				// recorded, and both paths then reach initDaten.
				if (FileUtils.hasDatabase(context))
				{
					// receive Version
					upradeService.checkVersion();
					//if couchbase is supported migrate data
					if(CouchbaseController.canCouchbase())
					{
						CouchMigrateService couchMigrateService = new CouchMigrateService();
						couchMigrateService.startMigrate(context);
					}
				}
				else
				{
					// set Version
					upradeService.setVersion();
				}
				DataManager.getInstance(context).initDaten();
				Log.v(TAG, "InitDaten successful");
			}
			else
			{
				errorStringId = R.string.error_no_memory;
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "Init expansion files failed.", e);
			// Expansion or package lookup failures map to the generic error string rather than to
			// the retry code.
			errorStringId = R.string.error_unknow;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, "Init expansion files failed.", e);
			errorStringId = R.string.error_unknow;
		}
		catch (SQLiteException e)
		{
			Log.e(TAG, "Init database failed.", e);
			// Code 1 marks a database failure; onPostExecute answers it by deleting the database
			// file and retrying instead of showing a notice.
			errorStringId = 1;
		}
		return errorStringId;
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);		
		if(result != null)
		{	
			// The old database file is removed before the new task starts, so the retry runs
			// without it; each further SQLite failure repeats this delete-and-restart cycle.
			if(result == 1)
			{
				//delete alte Datenbank			
				File datenbank = new File(Utils.getDBPath(context) + Config.DB_NAME);
				datenbank.delete();
				InitDaten initDaten = new InitDaten(context);
				initDaten.execute();
			}
			else
			{
				// Any other non-null result is an R.string id, resolved here into the notice text.
				UIUtils.displayNoticeDialog(context, context.getString(result));
			}
		}
		else
		{
			context.startActivity(new Intent(context, DashBoardActivity.class));
		}
	}

	private long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Bytes are converted to whole megabytes by integer division, e.g. 4096-byte blocks times
		// 25,600 free blocks gives 104,857,600 bytes, which is 100 MB.
		long availableMB = (blockSize * availableBlocks) / (1024L * 1024L);
		Log.d(TAG, "Available MB : " + availableMB);
		return availableMB;
	}

}
