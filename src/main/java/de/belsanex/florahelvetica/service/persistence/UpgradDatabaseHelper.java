package de.belsanex.florahelvetica.service.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.utils.SqlQueryUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a second SQLite database file at Utils.getDBPath plus Config.DB_NEW_NAME. It writes
 * favorites, observations and their photos into that file and reads photo file names back by
 * observation id. onCreate and onUpgrade do nothing, so the tables must already exist in the file.
 * Every public method goes through the private helpers, which log the SQL under TAG and fetch a
 * readable or writable database on each call.
 */
public class UpgradDatabaseHelper extends SQLiteOpenHelper {
	private final String TAG = "UpgradDatabaseHelper";
	
	/**
	 * Because the upgrade hook is empty, moving to a higher version would only update the stored
	 * version number and leave the schema untouched.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public UpgradDatabaseHelper(Context context) {
		super(context, Utils.getDBPath(context) + Config.DB_NEW_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Sets the favorite flag to "1" for the entry in the German or French variant; SqlQueryUtils
	 * builds the statement text.
	 */
	public void setFavorite(String nrFile, boolean isGerman) {
		if(isGerman)
			execSQL(SqlQueryUtils.getFavoriteDEWithNrFileQuery(nrFile, "1"));
		else
			execSQL(SqlQueryUtils.getFavoriteFRWithNrFileQuery(nrFile, "1"));
	}
	
	public List<String> getPhotoWithTimStamp(int id){
		List<String> fileList = new ArrayList<String>();
		// The id is formatted into the SQL as a quoted literal, so 5 gives ... = '5'.
		String sql = String.format("SELECT %s FROM %s WHERE %s = '%s'", Config.FILE_NAME, Config.BILDER_BEOBACHTUNGEN, Config.BEOBACHTUNGS_ID, id);
		Cursor cursor = null;
		try {
			// The cursor is closed in finally even when reading fails; column 0 is the requested
			// file name.
			cursor = getCursorBySql(sql);
			while (cursor.moveToNext())
				fileList.add(cursor.getString(0));
		} finally {
			if (cursor != null) cursor.close();
		}
		return fileList ;
	}
	
	/**
	 * Inserts one observation row and returns its row id, or -1 when SQLiteDatabase.insert fails.
	 * Booleans are stored as 1 or 0, and timeStamp is stored unchanged as MONITORING_DATE.
	 */
	public long addBeobachtung(String nrFile, String title, String titleFR, String comment,
			String family, double lat, double lng, double altitude, double accuracy, long timeStamp, 
			String abondance, String phoenologie, String determinavit, String introduit, String presence,
			String tyTemoin, String xyForme, String verifiedBy, String fundOrt,
			String bemerkung, double latWGS, double lonWGS, boolean exported, boolean infoExported) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("NR_FILE", nrFile);
		contentValues.put("EXPORTED", exported ? 1 : 0);
		contentValues.put("INFO_FLORA_EXPORTED", infoExported ? 1 : 0);
		contentValues.put("MONITORING_DATE", timeStamp);
		contentValues.put("TITLE", title);
		contentValues.put("TITLE_FR", titleFR);
		contentValues.put("COMMENT", comment);
		contentValues.put("FAMILY", family);
		contentValues.put("LATITUDE", lat);
		contentValues.put("LONGITUDE", lng);
		contentValues.put("HEIGHT", altitude);
		// Accuracy is truncated to an int, so 12.7 is stored as 12.
		contentValues.put("ACCURACY", (int)accuracy);
		contentValues.put("CODE_CAT_ABONDANCE", abondance);
		contentValues.put("CODE_CAT_PHENOLOGIE", phoenologie);
		contentValues.put("CODE_DETERMINAVIT_CF", determinavit);
		contentValues.put("CODE_INTRODUIT", introduit);
		contentValues.put("CODE_PRESENCE", presence);
		contentValues.put("CODE_TY_TEMOIN", tyTemoin);
		contentValues.put("CODE_XY_FORME", xyForme);
		contentValues.put("VERIFIED_BY", verifiedBy);
		contentValues.put("DESC_LOCATION", fundOrt);
		contentValues.put("BEMERKUNGEN", bemerkung);
		contentValues.put("LATITUDE_WGS", latWGS);
		contentValues.put("LONGITUDE_WGS", lonWGS);

        return database.insert(Config.BEOBACHTUNGEN, null, contentValues);
	}
	
	
	/**
	 * Links an image file name to an observation id using bound parameters, so the name needs no
	 * quoting.
	 */
	public void addFoto(int id, String imageName) {
		final String sql = String.format("INSERT INTO %s(%s, %s) VALUES(?, ?)",
				Config.BILDER_BEOBACHTUNGEN, Config.BEOBACHTUNGS_ID, Config.FILE_NAME);
		Log.d(TAG, sql);
		execSQL(sql, new Object[] { id, imageName });
	}
	
	/**
	 * Executes a given query and return the result into a {@link Cursor}. 
	 * @param sql
	 * @return cursor with the results of the query.
	 */
	private Cursor getCursorBySql(String sql) {
		// The caller owns the returned cursor and must close it, as getPhotoWithTimStamp does.
		Log.d(TAG, sql);
		SQLiteDatabase database = this.getReadableDatabase();
		return database.rawQuery(sql, null);
	}
	
	/**
	 * Runs statements that take no parameters and return no rows.
	 */
	private void execSQL(String sql) {
		Log.d(TAG, sql);
		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL(sql);
	}

	/**
	 * The entries of bindArgs fill the ? placeholders in order.
	 */
	private void execSQL(String sql, Object[] bindArgs) {
		Log.d(TAG, sql);
		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL(sql, bindArgs);
	}
	
}
