/*
 * Reads and writes the app's prebuilt SQLite database through Android's SQLiteOpenHelper: species
 * lists and details, observation records and their photos, dichotomous key questions, the
 * multi-access key class tree, glossary entries and code tables. Every query passes through
 * getCursorBySql or execSQL, which log the SQL first, and each method closes its cursor in a
 * finally block. SQL is either built here with String.format from Config names or taken from
 * SqlQueryUtils, and rows are mapped by column name into bean objects. State shared across calls
 * is the singleton instance, the tempIds visit list used by the recursive species walk, and the
 * book index map in IndexService that every species-list query rebuilds.
 */
package de.belsanex.florahelvetica.service.persistence;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.Glossary;
import de.belsanex.florahelvetica.beans.IFKey;
import de.belsanex.florahelvetica.beans.IntendKey;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeyMainObject;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.service.view.IndexService;
import de.belsanex.florahelvetica.utils.SqlQueryUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Obtained through getInstance so that one helper and one open database serve the app. The
 * constructor is public, though, and a second instance opens the same file separately.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column name of the per-observation migrated flag. addColumnMigrated creates it (INTEGER
     * DEFAULT 0) when the probe in hasColumnMigrated fails, getAllBeobachtungen reads it, and
     * setBeobachtungMigrated writes 1.
     */
    private static final String MIGRATED = "MIGRATED";
    
    private static final String TAG = "DatabaseHelper";
    /**
     * Lazily created singleton, set only by getInstance. Once it is set, the Context argument of
     * later calls is ignored.
     */
    private static DatabaseHelper instance = null;
    /**
     * Handed to SQLiteOpenHelper as the schema version. onCreate and onUpgrade are empty, so when
     * the stored version is lower nothing is migrated and the helper only records the new number.
     */
    private static final int DATABASE_VERSION = 8;
    // ids of dichotomous key questions already visited while collecting species
    private List<Integer> tempIds = new ArrayList<>();

    /**
     * The file path is the directory from Utils.getDBPath joined to Config.DB_NAME by plain string
     * concatenation, with the default cursor factory. Nothing is opened until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, Utils.getDBPath(context) + Config.DB_NAME,
                null, DATABASE_VERSION);
    }

    /**
     * Synchronized on the class object, so concurrent first calls create only one helper. The
     * first caller's context fixes the file path for the life of the process.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Left empty because the tables read here must already exist in the database file. If
     * SQLiteOpenHelper has to create a new empty file, no tables are made and later queries fail
     * with SQLite errors.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so moving up from a lower stored version applies no schema change. The only schema
     * change this class makes is the MIGRATED column, added at run time.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The returned cursor belongs to the caller, who must close it; every caller here does so in a
     * finally block or immediately. Values are concatenated into the SQL text, so the logged SQL
     * is exactly what runs.
     */
    private Cursor getCursorBySql(String sql) {
        Log.d(TAG, sql);
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Same as above, but each ? in the SQL is bound from selectionArgs as a string. This keeps
     * quotes inside values such as nrFile or glossary search text from breaking the statement.
     */
    private Cursor getCursorBySql(String sql, String[] selectionArgs) {
        Log.d(TAG, sql);
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Runs a statement that returns no rows on the writable database. Nothing is caught here, so
     * SQL errors reach the caller.
     */
    private void execSQL(String s) {
        Log.d(TAG, s);
        getWritableDatabase().execSQL(s);
    }

    /**
     * Variant with bound arguments: each element of bindArgs replaces one ? in order, so the array
     * length must match the placeholder count.
     */
    private void execSQL(String s, Object[] bindArgs) {
        Log.d(TAG, s);
        getWritableDatabase().execSQL(s, bindArgs);
    }

    /**
     * Lists observations joined with species data for the list screen. The LEFT JOIN on NR_FILE
     * keeps observations whose species has no row in the native species table; their art columns
     * are then NULL, so getInt yields 0 and getString yields null. For any listMode other than ALL
     * a flag filter is appended. For example, SENT with isBeobachtungMode true compares the
     * Config.EXPORTED column with 1, while any other non-ALL mode with isBeobachtungMode false
     * compares Config.INFO_FLORA_EXPORTED with 0.
     */
    public List<BeobachtungListeObject> getAllBeobachtungen(
            BeobachtungenActivity.ListMode listMode, boolean isBeobachtungMode, FHPreferences.Language language) {
        // Must happen before the SELECT: data.* includes MIGRATED only if the column exists.
        // Without it, migratedIndex would be -1 when read in the loop.
        boolean hasMigratedColumn = hasColumnMigrated();
        if (!hasMigratedColumn) {
            addColumnMigrated();
        }
        String titleColumn = "";
        List<BeobachtungListeObject> beobachtungenList = new ArrayList<>();
        // TAXON_ID is aliased to taxon so it can be read by that name. The species columns come
        // first, and all of the observation's own columns arrive through data.*.
        String getAllBeobachtungenQuery = String
                .format("SELECT art.%s as taxon, art.%s, art.%s, art.%s, art.%s, art.%s, art.%s, data.* FROM %s as data LEFT JOIN %s as art ON data.%s = art.%s",
                        Config.TAXON_ID, Config.APP_PHOTOS_FILE_NAME,
                        Config.FAVORITE, Config.NAME_LATIN_FULL,
                        Config.NAME_LATIN_SHORT, Config.SERIAL_NUMBER,
                        "MINI_APP", Config.BEOBACHTUNGEN,
                        Config.APP_FILE_DATA_NATIVE, Config.NR_FILE,
                        Config.NR_FILE);
        if (!listMode.equals(BeobachtungenActivity.ListMode.ALL)) {
            getAllBeobachtungenQuery += String.format(
                    " WHERE data.%s = %s",
                    isBeobachtungMode ? Config.EXPORTED
                            : Config.INFO_FLORA_EXPORTED,
                    listMode.equals(BeobachtungenActivity.ListMode.SENT) ? 1 : 0);
        }
        Cursor cursor = null;
        try {
            // Chooses which column becomes the display name. The German and French titles are
            // stored on the observation row itself, while LATIN takes NAME_LATIN_SHORT from the
            // joined species row and is therefore null for observations without a matching
            // species. Any other language falls back to TITLE.
            switch (language) {
                case GERMAN:
                    titleColumn = "TITLE";
                    break;
                case FRENCH:
                    titleColumn = "TITLE_FR";
                    break;
                case LATIN:
                    titleColumn = "NAME_LATIN_SHORT";
                    break;
                default:
                    titleColumn = "TITLE";
                    break;
            }
            cursor = getCursorBySql(getAllBeobachtungenQuery);
            // Indices are looked up once by name before the loop; a name absent from the result
            // gives -1.
            int serialNumberIndex = cursor
                    .getColumnIndex("SERIAL_NUMBER");
            int idIndex = cursor.getColumnIndex("ID");
            int isExportedIndex = cursor
                    .getColumnIndex("EXPORTED");
            int isInfoExportedIndex = cursor
                    .getColumnIndex("INFO_FLORA_EXPORTED");
            int monitoringDateIndex = cursor
                    .getColumnIndex("MONITORING_DATE");
            int nameIndex = cursor.getColumnIndex(titleColumn);
            int nameDEIndex = cursor.getColumnIndex("TITLE");
            int nameFRIndex = cursor.getColumnIndex("TITLE_FR");
            int longitudeWGSIndex = cursor
                    .getColumnIndex("LONGITUDE_WGS");
            int latitudeWGSIndex = cursor
                    .getColumnIndex("LATITUDE_WGS");
            int longitudeIndex = cursor
                    .getColumnIndex("LONGITUDE");
            int latitudeIndex = cursor.getColumnIndex("LATITUDE");
            int heightIndex = cursor.getColumnIndex("HEIGHT");
            int commentIndex = cursor.getColumnIndex("COMMENT");
            int nrFileIndex = cursor.getColumnIndex("NR_FILE");
            int taxonIndex = cursor.getColumnIndex("taxon");
            int accuracyIndex = cursor
                    .getColumnIndex("ACCURACY");
            int familyIndex = cursor.getColumnIndex("FAMILY");
            int nameFullLatinIndex = cursor
                    .getColumnIndex("NAME_LATIN_FULL");
            int nameShortLatinIndex = cursor
                    .getColumnIndex("NAME_LATIN_SHORT");
            int fileNameIndex = cursor
                    .getColumnIndex("APP_PHOTOS_FILE_NAME");
            int abondanceIndex = cursor
                    .getColumnIndex("CODE_CAT_ABONDANCE");
            int phenologieIndex = cursor
                    .getColumnIndex("CODE_CAT_PHENOLOGIE");
            int determinavitIndex = cursor
                    .getColumnIndex("CODE_DETERMINAVIT_CF");
            int introduitIndex = cursor
                    .getColumnIndex("CODE_INTRODUIT");
            int presenceIndex = cursor
                    .getColumnIndex("CODE_PRESENCE");
            int tyTemoinIndex = cursor
                    .getColumnIndex("CODE_TY_TEMOIN");
            int xyTypeIndex = cursor.getColumnIndex("CODE_XY_FORME");
            int verifiedbyIndex = cursor
                    .getColumnIndex("VERIFIED_BY");
            int fundOrtIndex = cursor.getColumnIndex("DESC_LOCATION");
            int bemerkungenIndex = cursor
                    .getColumnIndex("BEMERKUNGEN");
            int miniversionIndex = cursor.getColumnIndex("MINI_APP");
            int migratedIndex = cursor.getColumnIndex(MIGRATED);
            while (cursor.moveToNext()) {
                BeobachtungListeObject object = new BeobachtungListeObject();
                object.setId(cursor.getString(idIndex));
                // Each observation costs one extra query, since getPhotoWithTimStamp loads its
                // photo file names by the observation ID.
                object.setImageNames(getPhotoWithTimStamp(object.getId()));
                // Export flags count as set only when the stored value is exactly 1; 0, NULL or
                // any other number reads as false.
                object.setExported(cursor.getInt(isExportedIndex) == 1);
                object.setInfoExported(cursor.getInt(isInfoExportedIndex) == 1);
                object.setMonitoringDate(cursor
                        .getLong(monitoringDateIndex));
                object.setName(cursor.getString(nameIndex));
                object.setSerialNumber(cursor.getString(serialNumberIndex));
                object.setNameDE(cursor.getString(nameDEIndex));
                object.setNameFR(cursor.getString(nameFRIndex));
                // The *_WGS columns fill longitude and latitude, while the plain LONGITUDE and
                // LATITUDE columns fill the x_ch and y_ch fields. addBeobachtung and
                // updateBeobachtung write the two pairs separately.
                object.setLongitude(cursor.getDouble(longitudeWGSIndex));
                object.setLatitude(cursor.getDouble(latitudeWGSIndex));
                object.setX_ch(cursor.getDouble(longitudeIndex));
                object.setY_ch(cursor.getDouble(latitudeIndex));
                object.setAltitude(cursor.getDouble(heightIndex));
                // ACCURACY is written as an int by addBeobachtung and updateBeobachtung, so for
                // rows written by them the float read here has no fractional part.
                object.setAccuracy(cursor.getFloat(accuracyIndex));
                object.setComment(cursor.getString(commentIndex));
                object.setNrFile(cursor.getString(nrFileIndex));
                object.setTaxonId(cursor.getInt(taxonIndex));
                object.setFileName(cursor.getString(fileNameIndex));
                object.setFamily(cursor.getString(familyIndex));
                object.setNameFullLatin(cursor.getString(nameFullLatinIndex));
                object.setNameShortLatin(cursor.getString(nameShortLatinIndex));
                object.setAbondance(cursor.getString(abondanceIndex));
                object.setPhenologie(cursor.getString(phenologieIndex));
                object.setDeterminavit(cursor.getString(determinavitIndex));
                object.setIntroduit(cursor.getString(introduitIndex));
                object.setPresence(cursor.getString(presenceIndex));
                object.setTyTemoin(cursor.getString(tyTemoinIndex));
                object.setXyType(cursor.getString(xyTypeIndex));
                object.setVerifiedby(cursor.getString(verifiedbyIndex));
                object.setFundOrt(cursor.getString(fundOrtIndex));
                object.setBemerkung(cursor.getString(bemerkungenIndex));
                // MINI_APP comes from the species row, so observations without a species match get
                // false here.
                object.setMiniVersion(cursor.getInt(miniversionIndex) == 1);
                // Assigned to the public field directly. It is true only after
                // setBeobachtungMigrated has stored 1 for this row.
                object.migrated = cursor.getInt(migratedIndex) == 1;
                beobachtungenList.add(object);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beobachtungenList;
    }

    /**
     * Loads the list fields of one species from the query SqlQueryUtils builds for nrFile, reading
     * only the first row. If there is no row, an ArtenListeObject with unset fields is returned
     * rather than null, so callers cannot detect a missing species by a null check.
     */
    public ArtenListeObject getArtenObjectWithNrFile(String nrFile) {
        ArtenListeObject artenListeObject = new ArtenListeObject();
        String getArtenObjectWithNrFileQuery = SqlQueryUtils
                .getArtenObjectQuery(nrFile);

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(getArtenObjectWithNrFileQuery);
            // The title here is the native vernacular column named by
            // Config.VERNACULAR_NAME_NATIVE, not a per-language choice as in getObject.
            int titleIndex = cursor
                    .getColumnIndex(Config.VERNACULAR_NAME_NATIVE);
            int fileNameIndex = cursor.getColumnIndex("FILE_NAME");
            int nameLatinFullIndex = cursor
                    .getColumnIndex("NAME_LATIN_FULL");
            int familyIndex = cursor.getColumnIndex("FAMILY");
            int nrFileIndex = cursor.getColumnIndex("NR_FILE");
            int favoriteIndex = cursor.getColumnIndex("FAVORITE");
            int serialIndex = cursor.getColumnIndex("SERIAL_NUMBER_INT");
            int serialNumberIndex = cursor.getColumnIndex("SERIAL_NUMBER");
            int miniAppColumn = cursor.getColumnIndex("MINI_APP");
            if (cursor.moveToFirst()) {
                artenListeObject.setNrFile(cursor.getString(nrFileIndex));
                artenListeObject.setName(cursor.getString(titleIndex));
                artenListeObject.setFileName(cursor.getString(fileNameIndex));
                artenListeObject.setFamily(cursor.getString(familyIndex));
                artenListeObject.setFavorit(cursor.getString(favoriteIndex));
                artenListeObject.setSerialNumberInt(cursor.getInt(serialIndex));
                artenListeObject.setSerialNumber(cursor.getString(serialNumberIndex));
                artenListeObject.setNameLatinFull(cursor.getString(nameLatinFullIndex));
                artenListeObject.setMiniApp(cursor.getInt(miniAppColumn) == 1);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artenListeObject;
    }

    /**
     * Shared mapper for all species-list queries; the SQL must expose the columns looked up below
     * by name, including a column aliased name for the display title. As a side effect it rebuilds
     * the book index held by IndexService, which maps the start of each block of hundred serial
     * numbers to the 1-based list position of that block's first species. When useAlphabetSorting
     * is true the index is reset to only {0: 1}.
     */
    private List<ArtenListeObject> getArtenListeWithSql(String sql, boolean useAlphabetSorting) {
        List<ArtenListeObject> objectList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(sql);
            int nameColumn = cursor.getColumnIndex("name");
            int fileNameColumn = cursor.getColumnIndex("FILE_NAME");
            int taxonIdColumn = cursor.getColumnIndex("TAXON_ID");
            int familyColumn = cursor.getColumnIndex("FAMILY");
            int nrFileColumn = cursor.getColumnIndex("NR_FILE");
            int favoritColumn = cursor.getColumnIndex("FAVORITE");
            int serialNumberColumn = cursor
                    .getColumnIndex("SERIAL_NUMBER_INT");
            int serialNumberColumnString = cursor
                    .getColumnIndex("SERIAL_NUMBER");
            int nameFullLatinIndex = cursor
                    .getColumnIndex("NAME_LATIN_FULL");
            int nameShortLatinIndex = cursor
                    .getColumnIndex("NAME_LATIN_SHORT");
            int nameDEIndex = cursor
                    .getColumnIndex("VERNACULAR_NAME_DE");
            int nameFRIndex = cursor
                    .getColumnIndex("VERNACULAR_NAME_FR");
            int miniAppColumn = cursor
                    .getColumnIndex("MINI_APP");
            // The map from IndexService is cleared and refilled, so every call of this method,
            // including favourites queries, replaces the index left by the previous list. Block 0
            // is always seeded with position 1, so serials 0 to 99 and rows whose serial fails to
            // parse all point to the first row.
            HashMap<Integer, Integer> bookIndex = IndexService.getInstance().getBookIndex();
            bookIndex.clear();
            bookIndex.put(0, 1);
            while (cursor.moveToNext()) {
                ArtenListeObject object = new ArtenListeObject();
                object.setNrFile(cursor.getString(nrFileColumn));
                object.setTaxonId(cursor.getInt(taxonIdColumn));
                object.setName(cursor.getString(nameColumn));
                object.setFileName(cursor.getString(fileNameColumn));
                object.setFamily(cursor.getString(familyColumn));
                object.setFavorit(cursor.getString(favoritColumn));
                object.setSerialNumberInt(cursor.getInt(serialNumberColumn));
                object.setSerialNumber(cursor
                        .getString(serialNumberColumnString));
                object.setNameLatinFull(cursor.getString(nameFullLatinIndex));
                object.setNameLatinShort(cursor.getString(nameShortLatinIndex));
                object.setNameDE(cursor.getString(nameDEIndex));
                object.setNameFR(cursor.getString(nameFRIndex));
                object.setMiniApp(cursor.getInt(miniAppColumn) == 1);
                objectList.add(object);
                // The serial for the index is read as text from SERIAL_NUMBER_INT, not from
                // SERIAL_NUMBER. A NULL value makes Integer.valueOf throw NumberFormatException,
                // and the row then falls into block 0.
                String serialNumber = cursor.getString(serialNumberColumn);
                if (!useAlphabetSorting) {
                    // index entry for each block of hundred serial numbers
                    int bookTitle = 0;
                    try {
                        Integer serial = Integer.valueOf(serialNumber);
                        // Integer division drops the remainder: serial 257 gives 257 / 100 * 100 =
                        // 200.
                        bookTitle = serial / 100 * 100;
                    } catch (NumberFormatException e) {
                    }
                    // Only the first row of each block is recorded. With serials 3, 57, 101, 150
                    // and 230 at cursor positions 0 to 4, the index ends as {0: 1, 100: 3, 200:
                    // 5}. The list must be sorted by serial for these positions to mark block
                    // starts.
                    if (!bookIndex.containsKey(bookTitle)) {
                        bookIndex.put(bookTitle,
                                cursor.getPosition() + 1);
                    }
                }
            }
            IndexService.getInstance().setBookIndex(bookIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objectList;
    }

    /**
     * Full species list, ordered as SqlQueryUtils decides for the language and sorting flag; the
     * same flag decides whether the book index is built.
     */
    public List<ArtenListeObject> getArtenListeWithSorting(FHPreferences.Language language, boolean useAlphabetSorting) {
        String sql = SqlQueryUtils.getAllObjectsbySortingQuery(language, useAlphabetSorting);
        return getArtenListeWithSql(sql, useAlphabetSorting);
    }

    public List<ArtenListeObject> getArtenObjectsByFilter(Context context,
                                                          FilterObject result, FHPreferences.Language language, boolean useAlphabetSorting) {
        String sql = SqlQueryUtils.getArtenListeWithFilterQuery(context, result, language, useAlphabetSorting);
        return getArtenListeWithSql(sql, useAlphabetSorting);
    }

    /**
     * Favourite lists always pass true, so loading them through either overload resets the book
     * index to {0: 1}.
     */
    public List<ArtenListeObject> getFavoritenByLanguage(FHPreferences.Language language, List<String> fileNames) {
        String sql = SqlQueryUtils.getFavoritenQuery(language, fileNames);
        return getArtenListeWithSql(sql, true);
    }

    public List<ArtenListeObject> getFavoritenByLanguage(FHPreferences.Language language) {
        String sql = SqlQueryUtils.getFavoritenQuery(language);
        return getArtenListeWithSql(sql, true);
    }

    public List<ArtenListeObject> getListByName(String filterString) {
        String sql =  "";
        return getArtenListeWithSql(sql, true);
    }

    /**
     * Counts species matching the single-access filter, optionally intersected with the
     * multi-access filter. Without a multi-access string, the single filter query is counted
     * directly. Otherwise both queries are rewritten to select NR_FILE instead of a count, by
     * replacing the exact texts COUNT(*) and COUNT(NR_FILE), and SqlQueryUtils.getMKSQuery
     * combines them. A count spelled differently, such as count(*), is left unchanged by the
     * replace.
     */
    public int getArtenListeWithFilterCount(Context context,
                                            FilterObject result, String simpleMultiaccessFilterString) {
        String singleAccessFilterString = SqlQueryUtils.getFilterQuery(context, result);

        // has multiaccess an filter
        String resultString;
        // A null string throws here; an empty one means no multi-access selection.
        if (simpleMultiaccessFilterString.length() == 0) {
            resultString = singleAccessFilterString;
        } else {
            resultString = SqlQueryUtils.getMKSQuery(
                    simpleMultiaccessFilterString.replace("COUNT(*)", "NR_FILE"),
                    singleAccessFilterString
                            .replace("COUNT(NR_FILE)",
                                    "NR_FILE"));
        }
        // getCount returns 0 both for an empty result and for any SQL error, since it swallows all
        // throwables.
        return getCount(resultString);
    }

    public int getArtenCount() {
        return getCount(SqlQueryUtils.getCountQuery());
    }

    /**
     * Counts species that appear at least once in the multi-access key's taxon-class table.
     * DISTINCT keeps a species listed under several classes from being counted more than once.
     */
    public int getArtenCountMKS() {
        String sql = "SELECT count (distinct NR_FILE) FROM fch_app_key_taxon_class";
        return getCount(sql);
    }

    /**
     * Loads all detail fields of one species. The display name is taken from VERNACULAR_NAME_DE,
     * VERNACULAR_NAME_FR or NAME_LATIN_SHORT by language, with German for any other value. Only
     * the first row is read; with no row the returned object is empty, not null.
     */
    public ArtenListeObject getObject(final String nrFile, FHPreferences.Language language) {
        ArtenListeObject artenListeObject = new ArtenListeObject();
        String query = SqlQueryUtils.getArtenObjectQuery(nrFile);

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            String titleColumnString;
            switch (language) {
                case GERMAN:
                    titleColumnString = "VERNACULAR_NAME_DE";
                    break;
                case FRENCH:
                    titleColumnString = "VERNACULAR_NAME_FR";
                    break;
                case LATIN:
                    titleColumnString = "NAME_LATIN_SHORT";
                    break;
                default:
                    titleColumnString = "VERNACULAR_NAME_DE";
                    break;
            }
            int titleColumn = cursor.getColumnIndex(titleColumnString);
            int familyIndex = cursor.getColumnIndex("FAMILY");
            int nrFileIndex = cursor.getColumnIndex("NR_FILE");
            int favoriteIndex = cursor.getColumnIndex("FAVORITE");
            int serialIndex = cursor.getColumnIndex("SERIAL_NUMBER_INT");
            int nameLatinFullIndex = cursor
                    .getColumnIndex("NAME_LATIN_FULL");
            int nameNativeIndex = cursor
                    .getColumnIndex(Config.VERNACULAR_NAME_NATIVE);
            int speciesInfoIndex = cursor
                    .getColumnIndex("SPECIES_INFO");
            int morphologyIndex = cursor.getColumnIndex("MORPHOLOGY");
            int nameDeIndex = cursor
                    .getColumnIndex("VERNACULAR_NAME_DE");
            int nameFrIndex = cursor
                    .getColumnIndex("VERNACULAR_NAME_FR");
            int nameItIndex = cursor
                    .getColumnIndex("VERNACULAR_NAME_IT");
            int nameRoIndex = cursor
                    .getColumnIndex("VERNACULAR_NAME_RO");
            int synonymsIndex = cursor.getColumnIndex("SYNONYMS");
            int fileNameIndex = cursor.getColumnIndex("FILE_NAME");
                int serialNumberIndex = cursor.getColumnIndex("SERIAL_NUMBER");
                int snFh2007Index = cursor.getColumnIndex("SN_FH_2007");
                int groupInfoIndex = cursor.getColumnIndex("GROUP_INFO");
                int distributionFromIndex = cursor
                        .getColumnIndex("APP_ALT_DISTRIBUTION_FH_FROM");
                int distributionToIndex = cursor
                        .getColumnIndex("APP_ALT_DISTRIBUTION_FH_TO");
                int distributionMinIndex = cursor
                        .getColumnIndex("APP_ALT_DISTRIBUTION_FH_MIN");
                int distributionMaxIndex = cursor
                        .getColumnIndex("APP_ALT_DISTRIBUTION_FH_MAX");
                int floweringPeriodFromIndex = cursor
                        .getColumnIndex("APP_FLOWERING_PERIOD_FH_FROM");
                int floweringPeriodToIndex = cursor
                        .getColumnIndex("APP_FLOWERING_PERIOD_FH_TO");
                int floweringPeriodMinIndex = cursor
                        .getColumnIndex("APP_FLOWERING_PERIOD_FH_MIN");
                int floweringPeriodMaxIndex = cursor
                        .getColumnIndex("APP_FLOWERING_PERIOD_FH_MAX");
                int distributionMapRasterIndex = cursor
                        .getColumnIndex("APP_MAPS_MAP_R");
                int distributionMapAtlasIndex = cursor
                        .getColumnIndex("APP_MAPS_MAP_A");
                int geoDistributionCHIndex = cursor
                        .getColumnIndex("GEO_DISTRIBUTION_CH");
                int geoDistributionWorldIndex = cursor
                        .getColumnIndex("GEO_DISTRIBUTION_WORLD");
                int ecologyIndex = cursor.getColumnIndex("ECOLOGY");
                int floraIndicativaIndex = cursor
                        .getColumnIndex("FLORA_INDICATIVA");
                int altDistributionCommentIndex = cursor
                        .getColumnIndex("APP_ALT_DISTRIBUTION_COMMENT_DE");
                int drawingsFileNameIndex = cursor
                        .getColumnIndex("APP_DRAWINGS_FILE_NAME");
                int miniAppColumnIndex = cursor.getColumnIndex("MINI_APP");
            if (cursor.moveToFirst()) {
                artenListeObject.setNameLatinFull(cursor.getString(nameLatinFullIndex));
                artenListeObject.setNameNative(cursor.getString(nameNativeIndex));
                artenListeObject.setSpeciesInfo(cursor.getString(speciesInfoIndex));
                artenListeObject.setMorphology(cursor.getString(morphologyIndex));
                artenListeObject.setNameDE(cursor.getString(nameDeIndex));
                artenListeObject.setNameFR(cursor.getString(nameFrIndex));
                artenListeObject.setNameIT(cursor.getString(nameItIndex));
                artenListeObject.setNameRO(cursor.getString(nameRoIndex));
                artenListeObject.setSynonyms(cursor.getString(synonymsIndex));
                artenListeObject.setFileName(cursor.getString(fileNameIndex));
                artenListeObject.setSerialNumber(cursor.getString(serialNumberIndex));
                artenListeObject.setSerialNumberInt(cursor.getInt(serialIndex));
                artenListeObject.setSnFh2007(cursor.getString(snFh2007Index));
                artenListeObject.setGroupInfo(cursor.getString(groupInfoIndex));
                artenListeObject.setDistributonFrom(cursor.getString(distributionFromIndex));
                artenListeObject.setDistributonTo(cursor.getString(distributionToIndex));
                artenListeObject.setDistributonMin(cursor.getString(distributionMinIndex));
                artenListeObject.setDistributonMax(cursor.getString(distributionMaxIndex));
                artenListeObject.setFloweringPeriodFrom(cursor.getString(floweringPeriodFromIndex));
                artenListeObject.setFloweringPeriodTo(cursor.getString(floweringPeriodToIndex));
                artenListeObject.setFloweringPeriodMin(cursor.getString(floweringPeriodMinIndex));
                artenListeObject.setFloweringPeriodMax(cursor.getString(floweringPeriodMaxIndex));
                artenListeObject.setDistributionMapRaster(cursor.getString(distributionMapRasterIndex));
                artenListeObject.setDistributionMapAtlas(cursor.getString(distributionMapAtlasIndex));
                artenListeObject.setGeoDistributionCh(cursor.getString(geoDistributionCHIndex));
                artenListeObject.setGeoDistributionWorld(cursor.getString(geoDistributionWorldIndex));
                artenListeObject.setEcology(cursor.getString(ecologyIndex));
                artenListeObject.setFloraIndicativa(cursor.getString(floraIndicativaIndex));
                artenListeObject.setAltDistributionComment(cursor.getString(altDistributionCommentIndex));
                artenListeObject.setDrawingsFileName(cursor.getString(drawingsFileNameIndex));
                // Replaced at the end of this block by the nrFile argument, so whenever a row was
                // found the returned object carries exactly the requested number.
                artenListeObject.setNrFile(cursor.getString(nrFileIndex));
                artenListeObject.setName(cursor.getString(titleColumn));
                artenListeObject.setFileName(cursor.getString(fileNameIndex));
                artenListeObject.setFamily(cursor.getString(familyIndex));
                artenListeObject.setFavorit(cursor.getString(favoriteIndex));
                artenListeObject.setMiniApp(cursor.getInt(miniAppColumnIndex) == 1);
                // set nrFile
                artenListeObject.setNrFile(nrFile);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artenListeObject;
    }

    /**
     * Returns the first column of the first row of the affiliates-count query, or 0 when there is
     * no row or the query fails.
     */
    public int getAffiliatesCount(String nrFile) {
        String sql = SqlQueryUtils.getAffiliatesCountQuery(nrFile);
        return getCount(sql);
    }

    /**
     * Lists the related species of one species. NR_FILE_AFFILIATE becomes the nrFile, and
     * NAME_LATIN_SHORT becomes the display name whatever the language setting.
     */
    public List<ArtenListeObject> getArtAffiliateListWithFileNr(
            String affiliateNrFile) {
        List<ArtenListeObject> artenListeObjects = new ArrayList<>();
        String query = SqlQueryUtils
                .getArtAffiliateListWithFileNrQuery(affiliateNrFile);

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int nameColumn = cursor
                    .getColumnIndex("NAME_LATIN_SHORT");
            int fileNameColumn = cursor.getColumnIndex("FILE_NAME");
            int familyColumn = cursor.getColumnIndex("FAMILY");
            int nrFileColumn = cursor.getColumnIndex("NR_FILE_AFFILIATE");
            int favoritColumn = cursor.getColumnIndex("FAVORITE");
            while (cursor.moveToNext()) {
                ArtenListeObject ala = new ArtenListeObject();
                ala.setNrFile(cursor.getString(nrFileColumn));
                ala.setName(cursor.getString(nameColumn));
                ala.setFileName(cursor.getString(fileNameColumn));
                ala.setFamily(cursor.getString(familyColumn));
                ala.setFavorit(cursor.getString(favoritColumn));
                artenListeObjects.add(ala);
            }
        } finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        return artenListeObjects;
    }

    /**
     * Runs a query whose first column of the first row holds a number, such as COUNT(*).
     * getGlobalId reuses it to read a single id.
     */
    public int getCount(String query) {
        return getCount(query, null);
    }

    /**
     * Reads column 0 of the first row only. Any Throwable, for example from malformed SQL or a
     * missing table, is swallowed and yields 0, so 0 means either no match or a failure.
     */
    private int getCount(String query, String[] selectionArgs) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query, selectionArgs);
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Two separate statements write the favourite flag into the German and the French species
     * tables. getFavoriteIds reads either one, depending on the language.
     */
    public void setFavoriteWithNrFile(final String nrFile, final String favorite) {
        execSQL(SqlQueryUtils.getFavoriteDEWithNrFileQuery(nrFile, favorite));
        execSQL(SqlQueryUtils.getFavoriteFRWithNrFileQuery(nrFile, favorite));
    }

    @SuppressWarnings("ConstantConditions")
    public List<FilterString> getFamily(FHPreferences.Language language) {
        final String getFamilyQuery = SqlQueryUtils.getFamilyQuery(language);
        return getFilterString(getFamilyQuery);
    }

    public List<FilterString> getGenus(FHPreferences.Language language) {
        String getGenusQuery = SqlQueryUtils.getGenusQuery(language);
        return getFilterString(getGenusQuery);
    }

    // family or genus
    private List<FilterString> getFilterString(String query) {
        // Maps each row to a FilterString with selected set to false. The query must provide
        // columns named name, LAT_NAME and NATIVE_NAME.
        List<FilterString> objects = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = getCursorBySql(query);
            int nameFamily = cursor.getColumnIndex("name");
            int latName = cursor.getColumnIndex("LAT_NAME");
            int nativeName = cursor.getColumnIndex("NATIVE_NAME");

            while (cursor.moveToNext()) {
                FilterString object = new FilterString();
                object.setName(cursor.getString(nameFamily));
                object.setLatName(cursor.getString(latName));
                object.setNativeName(cursor.getString(nativeName));
                object.setSelected(false);
                objects.add(object);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objects;
    }

    /**
     * Rebuilds the key path the user walked from the stored question ids. Each id is loaded with
     * its 1-based position, and the answer leading to the following id is marked selected by
     * comparing idA, then idB, with that id as text. For ids [10, 25, 40] where question 10 has
     * idA "25", question 10 gets selectedA, and question 40, being last, gets no selection. Any id
     * also contained in bookmarksId is flagged as a bookmark.
     */
    public List<IntendKeyQuestion> getSavedIntendKeyQuestion(
            List<Integer> savedIntendKeyQuestionsId, List<Integer> bookmarksId) {
        List<IntendKeyQuestion> result = new ArrayList<>();

        for (int i = 0; i < savedIntendKeyQuestionsId.size(); i++) {
            int currentId = savedIntendKeyQuestionsId.get(i);
            IntendKeyQuestion current = this.getIntendKey(currentId, i + 1);
            int nextIndex = i + 1;
            if (nextIndex < savedIntendKeyQuestionsId.size()) {
                Integer nextId = savedIntendKeyQuestionsId.get(nextIndex);
                String nextIdString = nextId.toString();
                String currentIdA = current.getIdA();
                if (currentIdA.equals(nextIdString)) {
                    current.setSelectedA(true);
                } else {
                    String currentIdB = current.getIdB();
                    if (currentIdB.equals(nextIdString)) {
                        current.setSelectedB(true);
                    }
                }
            }
            if (bookmarksId.contains(currentId)) {
                current.setBookmark(true);
            }
            result.add(current);
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    public IntendKeyQuestion getIntendKey(int globalId, int position) {
        String query = SqlQueryUtils.getIntendKeyQuery(globalId);
        IntendKeyQuestion result = new IntendKeyQuestion();

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);

            int reachableSpeciesInt = 0;
            String idA = "";
            String idB = "";
            String questionA = "";
            String questionB = "";
            String hauptGruppe = "";
            String ordnung = "";
            String familie = "";
            String gattung = "";

            // Column values are read only when the row exists, but the setters below run either
            // way, so the returned object is never null.
            if (cursor.moveToFirst()) {
                int reachableSpeciesColumn = cursor
                        .getColumnIndex("ERREICHBARE_ARTEN");
                reachableSpeciesInt = cursor.getInt(reachableSpeciesColumn);
                int sprungAColumn = cursor.getColumnIndex("sprungA");
                idA = cursor.getString(sprungAColumn);
                int sprungBColumn = cursor.getColumnIndex("sprungB");
                idB = cursor.getString(sprungBColumn);
                int auswahlAColumn = cursor.getColumnIndex("auswahlA");
                questionA = cursor.getString(auswahlAColumn);
                int auswahlBColumn = cursor.getColumnIndex("auswahlB");
                questionB = cursor.getString(auswahlBColumn);
                int hauptgruppeColumn = cursor
                        .getColumnIndex("kategorieHauptgruppe");
                hauptGruppe = cursor.getString(hauptgruppeColumn);
                int ordnungColumn = cursor.getColumnIndex("kategorieOrdnung");
                ordnung = cursor.getString(ordnungColumn);
                int familieColumn = cursor.getColumnIndex("kategorieFamilie");
                familie = cursor.getString(familieColumn);
                int gattungColumn = cursor.getColumnIndex("kategorieGattung");
                gattung = cursor.getString(gattungColumn);
            }
            result.setGlobalId(globalId);
            result.setErreichbareArten(reachableSpeciesInt);
            result.setPosition(position);
            result.setIdA(idA);
            result.setIdB(idB);
            result.setQuestionA(questionA);
            result.setQuestionB(questionB);
            result.setKategorieHauptGruppe(hauptGruppe);
            result.setKategorieOrdnung(ordnung);
            result.setKategorieFamilie(familie);
            result.setKategorieGattung(gattung);
            // setTitle takes no argument and is called only after all category setters, so it sees
            // them filled.
            result.setTitle();

            // The open cursor is passed in, but getContentString only reuses the parameter slot
            // for its own query. This method's cursor stays open until the finally below.
            String contentA = getContentString(result, cursor, true, idA, globalId);
            String contentB = getContentString(result, cursor, false, idB, globalId);

            result.setContentA(contentA);
            result.setContentB(contentB);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * If id is null, this answer ends at a species. The species row is queried, its NR_FILE and
     * names are copied into the A or B fields, and the native name is returned. Otherwise the
     * reachable-species value for the next question is returned as text. Any failure yields "".
     * The cursor argument is only a local slot: the method runs its own query in it and closes it.
     */
    private String getContentString(IntendKeyQuestion result, Cursor cursor, boolean isA, String id, int globalId) {
        String content;
        try {
            // A NULL jump id means the answer names a species rather than another question. An
            // empty string, as left by getIntendKey when no row was found, counts as not at end.
            boolean isAtEnd = id == null;
            String query;
            if (isAtEnd) {
                query = SqlQueryUtils.getArtenObjectFromIntendKey(isA, globalId);
            } else {
                query = SqlQueryUtils.getErreichbareArten(id);
            }
            cursor = getCursorBySql(query);
            // The result of moveToFirst is not checked. On an empty result the reads below throw,
            // and the catch turns that into an empty content string.
            cursor.moveToFirst();

            if (isA) {
                // The A/B object flag is set before any column is read, so it stays set even if
                // reading the species row fails afterwards.
                result.setAObject(isAtEnd);
                if (isAtEnd) {
                    int nrFileAColumn = cursor.getColumnIndex("NR_FILE");
                    String nrFileA = cursor.getString(nrFileAColumn);
                    result.setNrFileA(nrFileA);

                    int nameALatColumn =
                            cursor.getColumnIndex("NAME_LATIN_SHORT");
                    String nameALat = cursor.getString(nameALatColumn);
                    result.setContentALat(nameALat);

                    int nameADeColumn =
                            cursor.getColumnIndex("VERNACULAR_NAME_DE");
                    String nameADe = cursor.getString(nameADeColumn);
                    result.setContentADe(nameADe);

                    int nameAFrColumn =
                            cursor.getColumnIndex("VERNACULAR_NAME_FR");
                    String nameAFr = cursor.getString(nameAFrColumn);

                    result.setContentAFr(nameAFr);
                }
            } else {
                result.setBObject(isAtEnd);
                if (isAtEnd) {
                    int nrFileBColumn = cursor.getColumnIndex("NR_FILE");
                    String nrFileB = cursor.getString(nrFileBColumn);
                    result.setNrFileB(nrFileB);

                    int nameBLatColumn =
                            cursor.getColumnIndex("NAME_LATIN_SHORT");
                    String nameBLat = cursor.getString(nameBLatColumn);
                    result.setContentBLat(nameBLat);

                    int nameBDeColumn =
                            cursor.getColumnIndex("VERNACULAR_NAME_DE");
                    String nameBDe = cursor.getString(nameBDeColumn);
                    result.setContentBDe(nameBDe);

                    int nameBFrColumn =
                            cursor.getColumnIndex("VERNACULAR_NAME_FR");
                    String nameBFr = cursor.getString(nameBFrColumn);
                    result.setContentBFr(nameBFr);
                }
            }
            String name;
            if (isAtEnd) {
                int nameIndex =
                        cursor.getColumnIndex(Config.VERNACULAR_NAME_NATIVE);
                name = cursor.getString(nameIndex);
            } else {
                // For an inner answer the reachable-species value is returned as text; a stored 12
                // gives "12".
                int nameIndex =
                        cursor.getColumnIndex("ERREICHBARE_ARTEN");
                name = cursor.getString(nameIndex);
            }
            return name;
        } catch (Throwable throwable) {
            content = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return content;
    }

    /**
     * Collects the NR_FILE values of all species reachable below a question by walking the key
     * recursively. Each row's artA and artB name a species directly; where one is NULL, its
     * sprungA or sprungB jump is followed instead. Questions already listed in tempIds are
     * skipped, but an id is added to tempIds only after its subtree has been walked. A NULL jump
     * reads as 0 through getInt, so the walk then continues at question 0. The TreeSet sorts by
     * string, so "100" comes before "20".
     */
    public TreeSet<String> erstelleEintragAnzahlArtenInDBDt(final int id) {
        TreeSet<String> arten;
        arten = new TreeSet<>();
        String query = SqlQueryUtils.getAnzahlArtenQuery(id);
        // Opened outside the try, so if the query fails there is no cursor to close. Each
        // recursion level keeps its own cursor open while descending, so the number of open
        // cursors equals the depth of the path.
        Cursor cursor = getCursorBySql(query);

        try {
            while (cursor.moveToNext()) {
                int artenAColumn = cursor.getColumnIndex("artA");
                String artenA = cursor.getString(artenAColumn);
                int artenBColumn = cursor.getColumnIndex("artB");
                String artenB = cursor.getString(artenBColumn);

                if (artenA != null) {
                    arten.add(artenA);
                } else {
                    int sprungAColumn = cursor.getColumnIndex("sprungA");
                    int newId = cursor.getInt(sprungAColumn);

                    // tempIds persists between calls on the singleton, and only
                    // getArtenListWithGlobalId clears it. A direct call after an earlier walk
                    // therefore skips questions that walk already visited.
                    if (!tempIds.contains(newId)) {
                        arten.addAll(erstelleEintragAnzahlArtenInDBDt(newId));
                        tempIds.add(newId);
                    }
                }

                if (artenB != null) {
                    arten.add(artenB);
                } else {
                    int sprungBColumn = cursor.getColumnIndex("sprungB");
                    int newId = cursor.getInt(sprungBColumn);
                    if (!tempIds.contains(newId)) {
                        arten.addAll(erstelleEintragAnzahlArtenInDBDt(newId));
                        tempIds.add(newId);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arten;
    }

    /**
     * Lists the species reachable from one question. tempIds is cleared first so earlier walks do
     * not hide branches, then each collected NR_FILE is loaded with its own query. The list
     * follows the TreeSet's string order of NR_FILE, not the display name. A species whose query
     * returns no row or fails to map is left out.
     */
    public List<ArtenListeObject> getArtenListWithGlobalId(int startId) {
        tempIds.clear();

        TreeSet<String> arten = erstelleEintragAnzahlArtenInDBDt(startId);
        List<ArtenListeObject> list = new ArrayList<>();
        // artID = nrFile

        Cursor cursor = null;
        try {
            for (String art : arten) {
                String query = SqlQueryUtils.getArtenListWithGlobalIdQuery(art);
                cursor = getCursorBySql(query);
                addArtenListObjectFromCursor(cursor, list);
                // Closed right away so that at most one per-species cursor is open at a time.
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Appends at most one species, built from the cursor's first row. An empty cursor adds
     * nothing, and any exception while reading drops that species without notice.
     */
    private void addArtenListObjectFromCursor(Cursor cursor, List<ArtenListeObject> list) {
        try {
            if (cursor.moveToFirst()) {
                int nrFileColumn = cursor.getColumnIndex("NR_FILE");
                String nrFile = cursor.getString(nrFileColumn);
                int titleColumn = cursor.getColumnIndex(Config.VERNACULAR_NAME_NATIVE);
                String title = cursor.getString(titleColumn);
                int titleDEColumn = cursor.getColumnIndex("VERNACULAR_NAME_DE");
                String titleDE = cursor.getString(titleDEColumn);
                int titleFRColumn = cursor.getColumnIndex("VERNACULAR_NAME_FR");
                String titleFR = cursor.getString(titleFRColumn);
                int nameLatinShortIndex = cursor
                        .getColumnIndex("NAME_LATIN_SHORT");
                String nameLatinShort = cursor.getString(nameLatinShortIndex);
                int filenameColumn = cursor.getColumnIndex("FILE_NAME");
                String filename = cursor.getString(filenameColumn);
                int familyColumn = cursor.getColumnIndex("FAMILY");
                String family = cursor.getString(familyColumn);
                int favoritColumn = cursor
                        .getColumnIndex("FAVORITE");
                String favorit = cursor.getString(favoritColumn);
                int serialColumn = cursor
                        .getColumnIndex("SERIAL_NUMBER_INT");
                int serialNumberInt = cursor.getInt(serialColumn);
                int serialNumberColumn = cursor
                        .getColumnIndex("SERIAL_NUMBER");
                String serialNumber = cursor.getString(serialNumberColumn);
                int miniAppColumn = cursor
                        .getColumnIndex("MINI_APP");
                boolean miniApp = cursor.getInt(miniAppColumn) == 1;

                ArtenListeObject object = new ArtenListeObject();
                object.setNrFile(nrFile);
                object.setName(title);
                object.setNameDE(titleDE);
                object.setNameFR(titleFR);
                object.setNameLatinShort(nameLatinShort);
                object.setFileName(filename);
                object.setFamily(family);
                object.setFavorit(favorit);
                object.setSerialNumberInt(serialNumberInt);
                object.setSerialNumber(serialNumber);
                object.setMiniApp(miniApp);
                list.add(object);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lists the key entries for one grouping column. Each value has the form tag, space, Latin
     * name, "; ", vernacular name: with tag "F", the value "F Rosaceae; Rosengewächse" becomes
     * names ["Rosaceae", "Rosengewächse"]. Every language except LATIN takes names[1] as the long
     * name, and the short name is always names[0]. A value lacking "; " yields one element, so
     * names[1] throws for those languages and the exception leaves the method.
     */
    public List<IntendKey> getIntendKeys(String groupBy, String tag, FHPreferences.Language language) {
        // FRENCH counts as DE here, so French also uses the second name part.
        boolean isDE = language != FHPreferences.Language.LATIN;

        String query = SqlQueryUtils.getIntentKeyWithMode(groupBy,
                tag, language);

        List<IntendKey> keyList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int nameColumn = cursor.getColumnIndex(groupBy);

            while (cursor.moveToNext()) {
                String unformattedString = cursor.getString(nameColumn);
                // replace removes every occurrence of the tag followed by a space, not only the
                // leading one.
                String namesString = unformattedString.replace(tag + " ", "");
                String[] names  = namesString.split("; ");
                String longName;
                if (isDE) {
                    longName = names[1];
                } else {
                    longName = names[0];
                }
                IntendKey key = new IntendKey(unformattedString, longName, names[0]);
                keyList.add(key);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyList;
    }

    /**
     * Reads the id through getCount, so it returns the first column of the first row, and 0 stands
     * for both no row and a failed query.
     */
    public int getGlobalId(boolean isDe, String groupBy, String tag) {
        String query = SqlQueryUtils.getGlobalIdQuery(isDe, groupBy, tag);
        return getCount(query);
    }

    /**
     * Builds the simple multi-access key's two-level tree from the basic class table. It first
     * reads all classes with parent 0, ordered by id, then every other class, attaching each to
     * the first main class whose id equals its parent id. A class whose parent is itself a sub
     * class is attached nowhere in the returned list.
     */
    public List<SimpleMultiaccessKeyMainObject> getMultiaccessListMainkeys() {
        List<SimpleMultiaccessKeyMainObject> mainObjects = new ArrayList<>();
        List<SimpleMultiaccessKeySubObject> subObjects = new ArrayList<>();

        Cursor cursor = null;
        try {
            String query = String.format("SELECT %s, %s FROM %s WHERE %s = 0 ORDER BY %s ASC",
                    Config.CLASS_ID, Config.ClassNameNative,  Config.TABLE_FCH_APP_KEY_CLASS_BASIC, Config.ClassParentId,
                    Config.CLASS_ID);
            cursor = getCursorBySql(query);
            // Read by the literal name ClassId, which must match the column that Config.CLASS_ID
            // selects.
            int classIdIndex = cursor.getColumnIndex("ClassId");
            int classNameIndex = cursor.getColumnIndex(Config.ClassNameNative);

            while (cursor.moveToNext()) {
                SimpleMultiaccessKeyMainObject object = new SimpleMultiaccessKeyMainObject();
                object.setClassId(cursor.getInt(classIdIndex));
                object.setName(cursor.getString(classNameIndex));
                mainObjects.add(object);
            }
            query = String.format("SELECT %s, %s, %s FROM %s WHERE %s != 0 ORDER BY %s ASC",
                    Config.CLASS_ID, Config.ClassNameNative,  Config.ClassParentId,
                    Config.TABLE_FCH_APP_KEY_CLASS_BASIC, Config.ClassParentId,
                    Config.CLASS_ID);
            // The first cursor is closed before the variable is reused, because the finally only
            // sees the second one.
            cursor.close();
            cursor = getCursorBySql(query);
            classIdIndex = cursor.getColumnIndex("ClassId");
            int classParentIdIndex = cursor.getColumnIndex("ClassParentId");
            classNameIndex = cursor.getColumnIndex(Config.ClassNameNative);

            while (cursor.moveToNext()) {
                SimpleMultiaccessKeySubObject object = new SimpleMultiaccessKeySubObject();
                object.setClassId(cursor.getInt(classIdIndex));
                object.setClassParentId(cursor.getInt(classParentIdIndex));
                object.setName(cursor.getString(classNameIndex));
                subObjects.add(object);
                for (SimpleMultiaccessKeyMainObject mainObject: mainObjects) {
                    if (mainObject.getClassId() == object.getClassParentId()) {
                        mainObject.getSubObjects().add(object);
                        break;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mainObjects;
    }

    /**
     * Collects the NR_FILE values matching one multi-access sub key, optionally combined with the
     * single-access filter, and stores them under id in the caller's map. COUNT(*) is turned into
     * * so the query returns rows. getNrFileList takes column 0 of each row, so that column must
     * hold NR_FILE. The return value is the number of rows, including any duplicates the combined
     * query yields.
     */
    public int getMultiaccessCountWithSubkeys(String sql, String singleAccessFilterSql,
                                              int id, Map<Integer, List<String>> simpleMultiaccessCountMap) {

        if (singleAccessFilterSql.length() != 0) {
            sql = SqlQueryUtils.getMKSQuery(singleAccessFilterSql, sql);
        }
        sql = sql.replace("COUNT(*)", "*");
        List<String> nrFileList = getNrFileList(sql);
        simpleMultiaccessCountMap.put(id, nrFileList);
        return nrFileList.size();
    }

    /**
     * Returns the species count for the current filters. With a multi-access string, the count
     * query runs, combined with the single-access filter when that is non-empty. Without one, no
     * query runs: a non-empty single filter returns DatenHolder.multiAccessWithFilterCount, and no
     * filter at all returns DatenHolder.countMKS, so both fields must be filled before this is
     * called.
     */
    public int getMultiaccessCountWithSubkeys(String simpleMultiaccessCountString, String singleAccessFilterStringQuery) {
        String sql;

        int singleFilterCount = singleAccessFilterStringQuery.length();
        if (singleFilterCount == 0) {
            // no single filter
            sql = simpleMultiaccessCountString;
        } else {
            // with single filter
            sql = SqlQueryUtils.getMKSQuery(singleAccessFilterStringQuery,
                    simpleMultiaccessCountString.replace("COUNT(*)", "*"));
        }

        int count;
        if (simpleMultiaccessCountString.length() > 0) {
            // multi access filter
            count = getCount(sql);
        } else {
            if (singleFilterCount != 0) {
                // singlefilter
                count = DatenHolder.multiAccessWithFilterCount;
            } else {
                // none filter
                count = DatenHolder.countMKS;
            }
        }
        return count;
    }

    /**
     * Returns column 0 of every row as text, in cursor order, with duplicates kept.
     */
    public List<String> getNrFileList(String query) {
        List<String> nrFileList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            while (cursor.moveToNext()) {
                nrFileList.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nrFileList;
    }

    /**
     * Lists every species flagged MKS = 1, ordered by the display name for the language, and
     * attaches how many selected keys each matches. The count comes from nrFileListInCompleteMKS
     * and is raised by 1 when the species is also in nrFileListForFilter: a map entry of 2 plus a
     * filter hit gives 3. A species absent from the map starts from the object's initial count
     * before the increment. Any other language falls back to a TITLE column.
     */
    public List<ArtenListeObject> getMultiaccessArtenListe(
            FHPreferences.Language language,
            Map<String, Integer> nrFileListInCompleteMKS, List<String> nrFileListForFilter) {
        long start = System.currentTimeMillis();
        List<ArtenListeObject> artenListe = new ArrayList<>();

        String titleColumnString;
        switch (language) {
            case GERMAN:
                titleColumnString = "VERNACULAR_NAME_DE";
                break;
            case FRENCH:
                titleColumnString = "VERNACULAR_NAME_FR";
                break;
            case LATIN:
                titleColumnString = "NAME_LATIN_SHORT";
                break;
            default:
                titleColumnString = "TITLE";
                break;
        }
        // get all arten where mks = 1
        String query = String.format(
                "SELECT %s, %s as name, %s, %s, %s, %s FROM %s WHERE MKS = 1 ORDER BY name ASC",
                Config.NR_FILE, titleColumnString, Config.APP_PHOTOS_FILE_NAME,
                Config.FAMILY, Config.FAVORITE, "MINI_APP", Config.APP_FILE_DATA_NATIVE);
        Cursor artenCursor = null;
        try {
            artenCursor = getCursorBySql(query);

            int nameColumnIndex = artenCursor.getColumnIndex("name");
            int fileNameIndex = artenCursor
                    .getColumnIndex("APP_PHOTOS_FILE_NAME");
            int familyColumnIndex = artenCursor
                    .getColumnIndex("FAMILY");
            int nrFileIndex = artenCursor.getColumnIndex("NR_FILE");
            int favoritColumnindex = artenCursor
                    .getColumnIndex("FAVORITE");
            int miniAppColumnIndex = artenCursor
                    .getColumnIndex("MINI_APP");

            while (artenCursor.moveToNext()) {
                ArtenListeObject artenListeObject = new ArtenListeObject();
                String nrFile = artenCursor.getString(nrFileIndex);
                artenListeObject.setNrFile(nrFile);
                artenListeObject.setName(artenCursor.getString(nameColumnIndex));
                artenListeObject.setFileName(artenCursor.getString(fileNameIndex));
                artenListeObject.setFamily(artenCursor.getString(familyColumnIndex));
                artenListeObject.setFavorit(artenCursor.getString(favoritColumnindex));
                artenListeObject.setMiniApp(artenCursor.getInt(miniAppColumnIndex) == 1);
                // has matches
                if (nrFileListInCompleteMKS.containsKey(nrFile)) {
                    artenListeObject.setMatchingKeys(nrFileListInCompleteMKS.get(nrFile));
                }
                // has nrFile in Filterlist
                if (nrFileListForFilter.contains(nrFile)) {
                    artenListeObject.setMatchingKeys(artenListeObject.getMatchingKeys() + 1);
                }
                // add data
                artenListe.add(artenListeObject);
            }
        } finally {
            if (artenCursor != null) {
                artenCursor.close();
            }
        }

        long time = System.currentTimeMillis() - start;
        // Integer division reports whole seconds: 1999 ms is logged as 1 s.
        Log.i("test", "getMultiaccessArtenListe used " + time/ 1000 + " s for " + artenListe.size() + " objects");

        return artenListe;
    }

    /**
     * Inserts one photo row per file name, each as its own statement. If one insert fails, the
     * earlier ones stay.
     */
    public void addFotoForBeobachtung(int id, List<String> fileNames) {
        for (String fileName : fileNames) {
            addFoto(id, fileName);
        }
    }

    /**
     * Bound arguments store the observation id and file name in the photo table. The SQL is logged
     * here and again inside execSQL.
     */
    public void addFoto(int id, String fileName) {
        String query = String.format("INSERT INTO %s(%s, %s) VALUES(?, ?)", Config.BILDER_BEOBACHTUNGEN, Config.BEOBACHTUNGS_ID, Config.FILE_NAME);
        Log.d(TAG, query);
        execSQL(query, new Object[]{id, fileName});
    }
    
    /**
     * %1$s repeats the first argument, so the Config.NR_FILE column is both counted and compared
     * with the bound nrFile.
     */
    public int getBeobachtungenCount(String nrFile) {
        String query = String.format("SELECT COUNT(%s) FROM %s WHERE %1$s = ?", Config.NR_FILE, Config.BEOBACHTUNGEN);
        Log.d(TAG, query);
        return getCount(query, new String[]{nrFile});
    }

    /**
     * When Couchbase is available, the delete goes only to the Couchbase controller, and the
     * SQLite row and its photo rows are left as they are. Otherwise the observation row is deleted
     * first, then all photo rows stored under the same id.
     */
    public void deleteBeobachtungWithId(String id) {
        if (CouchbaseController.canCouchbase()) {
            FHApplication.getInstance().getCouchbaseController().deleteBeobachtung(id);
        } else {
            String query = String.format("DELETE FROM %s WHERE %s = ?", Config.BEOBACHTUNGEN, Config.ID);
            Log.d(TAG, query);
            execSQL(query, new Object[]{id});
            deletePhotoWithTimeStamp(id);
        }
    }

    @SuppressLint("UseSparseArrays")
    public List<MultiAccessKey> getMultiAccessList(HashMap<Integer, MultiAccessKey> map) {
        List<MultiAccessKey> list = new ArrayList<>();
        String query = String.format("SELECT %s, %s, %s, %s, %s FROM %s ORDER BY %s ASC", Config.CLASS_ID, Config.ClassNameNative, Config.ClassParentId, Config.ClassSubclassList, Config.ClassChoiceAllowedFlag, Config.FCH_APP_KEY_CLASS, Config.CLASS_ID);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int classIdIndex = cursor.getColumnIndex("ClassId");
            int classParentColumn = cursor.getColumnIndex("ClassParentId");
            int classNameIndex = cursor.getColumnIndex(Config.ClassNameNative);
            int classSubclassFlagIndex = cursor.getColumnIndex("ClassSubclassList");
            int classChoiceFlagIndex = cursor.getColumnIndex("ClassChoiceAllowedFlag");
            MultiAccessKey multiAccessKey;
            while (cursor.moveToNext()) {
                multiAccessKey = new MultiAccessKey();
                int classId = cursor.getInt(classIdIndex);
                multiAccessKey.setClassId(classId);
                String name = cursor.getString(classNameIndex);
                multiAccessKey.setName(name);
                multiAccessKey.setExpanded(cursor.getString(classSubclassFlagIndex).length() > 2);
                multiAccessKey.setAllowed(cursor.getString(classChoiceFlagIndex).equals("1"));
                map.put(classId, multiAccessKey);
                int classParentId = cursor.getInt(classParentColumn);
                if (classParentId == 0) {
                    list.add(multiAccessKey);
                } else {
                    MultiAccessKey parent = map.get(classParentId);
                    if (parent != null) {
                        parent.addSubKey(multiAccessKey);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same insert as addFoto, but with the observation id as text and without the extra log line.
     */
    public void addPhoto(String beobachtungId, String url) {
        String query = String.format("INSERT INTO %s(%s, %s) VALUES(?, ?)", Config.BILDER_BEOBACHTUNGEN, Config.BEOBACHTUNGS_ID, Config.FILE_NAME);
        execSQL(query, new Object[]{beobachtungId, url});
    }

    /**
     * Returns the file names stored for one observation id. A HashSet removes repeated names, so
     * the order of the returned list is not defined and does not follow insertion.
     */
    public List<String> getPhotoWithTimStamp(String id) {
        Set<String> fileList = new HashSet<>();
        String query = String.format("SELECT %s FROM %s WHERE %s = ?", Config.FILE_NAME, Config.BILDER_BEOBACHTUNGEN, Config.BEOBACHTUNGS_ID);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query, new String[]{id});
            while (cursor.moveToNext()) {
                fileList.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(fileList);
    }

    /**
     * Deletes every photo row whose observation id equals the argument.
     */
    public void deletePhotoWithTimeStamp(String timestamp) {
        String query = String.format("DELETE FROM %s WHERE %s = ?", Config.BILDER_BEOBACHTUNGEN, Config.BEOBACHTUNGS_ID);
        execSQL(query, new Object[]{timestamp});
    }

    @SuppressWarnings("ConstantConditions")
    public long addBeobachtung(String nrFile, String title, String titleFR, String comment, String family, double lat, double lng, double height, double accuracy, long timeStamp, String abondance, String phenologie, String determinavit, String introduit, String presence, String tyTemoin, String forme, String verifiedby, String fundort, String bemerkungen, double latWGS, double longWGS) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("NR_FILE", nrFile);
        contentValues.put("EXPORTED", 0);
        contentValues.put("INFO_FLORA_EXPORTED", 0);
        contentValues.put("MONITORING_DATE", timeStamp);
        contentValues.put("TITLE", title);
        contentValues.put("TITLE_FR", titleFR);
        contentValues.put("COMMENT", comment);
        contentValues.put("FAMILY", family);
        contentValues.put("HEIGHT", height);
        contentValues.put("ACCURACY", (int) accuracy);
        contentValues.put("CODE_CAT_ABONDANCE", abondance);
        contentValues.put("CODE_CAT_PHENOLOGIE", phenologie);
        contentValues.put("CODE_DETERMINAVIT_CF", determinavit);
        contentValues.put("CODE_INTRODUIT", introduit);
        contentValues.put("CODE_PRESENCE", presence);
        contentValues.put("CODE_TY_TEMOIN", tyTemoin);
        contentValues.put("CODE_XY_FORME", forme);
        contentValues.put("VERIFIED_BY", verifiedby);
        contentValues.put("DESC_LOCATION", fundort);
        contentValues.put("BEMERKUNGEN", bemerkungen);
        contentValues.put("LATITUDE", lat);
        contentValues.put("LONGITUDE", lng);
        contentValues.put("LATITUDE_WGS", latWGS);
        contentValues.put("LONGITUDE_WGS", longWGS);
        return db.insert(Config.BEOBACHTUNGEN, null, contentValues);
    }

    /**
     * Updates the observation whose Config.ID equals id and returns the number of rows changed, 0
     * when none matched. Export flags are not touched, so an edited observation keeps its exported
     * state. Accuracy is truncated to an int, as in addBeobachtung.
     */
    public int updateBeobachtung(String nrFile, String titleDE, String titleFR, String family, String comment, String abondance, String phenologie, String determinavit, String introduit, String presence, String tyTemoin, String forme, String verifiedby, String fundort, String bemerkungen, long date, String id, double lat, double lng, double lat_wgs, double lng_wgs, double height, double accuracy) {
        SQLiteDatabase db = getWritableDatabase();
        String where = Config.ID
                + "= ?";
        String[] wherevalues = {id};
        ContentValues contentValues = new ContentValues();
        contentValues.put("NR_FILE", nrFile);
        contentValues.put("MONITORING_DATE", date);
        contentValues.put("TITLE", titleDE);
        contentValues.put("TITLE_FR", titleFR);
        contentValues.put("COMMENT", comment);
        contentValues.put("FAMILY", family);
        contentValues.put("CODE_CAT_ABONDANCE", abondance);
        contentValues.put("CODE_CAT_PHENOLOGIE", phenologie);
        contentValues.put("CODE_DETERMINAVIT_CF", determinavit);
        contentValues.put("CODE_INTRODUIT", introduit);
        contentValues.put("CODE_PRESENCE", presence);
        contentValues.put("CODE_TY_TEMOIN", tyTemoin);
        contentValues.put("CODE_XY_FORME", forme);
        contentValues.put("VERIFIED_BY", verifiedby);
        contentValues.put("DESC_LOCATION", fundort);
        contentValues.put("BEMERKUNGEN", bemerkungen);
        contentValues.put("LATITUDE", lat);
        contentValues.put("LONGITUDE", lng);
        contentValues.put("LATITUDE_WGS", lat_wgs);
        contentValues.put("LONGITUDE_WGS", lng_wgs);
        contentValues.put("HEIGHT", height);
        contentValues.put("ACCURACY", (int) accuracy);
        return db.update(Config.BEOBACHTUNGEN, contentValues, where, wherevalues);
    }

    @SuppressWarnings("ConstantConditions")
    public void exportBeobachtung(String id, boolean isBeobachtungMode) {
        String columnToUpdate = isBeobachtungMode ? "EXPORTED" : "INFO_FLORA_EXPORTED";
        String query = String.format("UPDATE %s SET %s = '%s' WHERE %s = ?", Config.BEOBACHTUNGEN, columnToUpdate, 1, Config.ID);
        execSQL(query, new Object[]{id});
    }

    @SuppressWarnings("ConstantConditions")
    public List<IFKey> getIFKeys(String table, String idHeader) {
        List<IFKey> ifKeys = new ArrayList<>();
        String query = SqlQueryUtils.getIFKeysQuery(table, idHeader);

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int descriptionColumn = cursor.getColumnIndex(Config.DESCRIPTION_NATIVE);

            while (cursor.moveToNext()) {
                IFKey key = new IFKey(cursor.getString(descriptionColumn), cursor.getString(0));
                ifKeys.add(key);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (table.equals("CODE_TY_TEMOIN")
                || table.equals("CODE_CAT_ABONDANCE")
                || table.equals("CODE_CAT_PHENOLOGIE")) {
            ifKeys.add(0, new IFKey("", ""));
        }
        return ifKeys;
    }

    public int getBeobachtungenCount() {
        String query = String.format("SELECT COUNT(*) FROM %s", Config.BEOBACHTUNGEN);
        return getCount(query);
    }

    /**
     * Returns the parent class id of a key from the full or the basic class table. A stored -1 and
     * a missing row both return -2, so callers see a single negative value for no parent.
     */
    private int getParentId(int id, boolean multiAccessType) {
        String query = String.format("SELECT %s FROM %s WHERE %s = '%s'", Config.ClassParentId, multiAccessType ? Config.FCH_APP_KEY_CLASS : Config.TABLE_FCH_APP_KEY_CLASS_BASIC, Config.CLASS_ID, id);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            if (cursor.moveToNext()) {
                int value = cursor.getInt(0);
                if (value == -1) {
                    return -2;
                } else {
                    return value;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -2;
    }

    /**
     * Climbs parent links until the parent is not positive, and returns the last id reached. For
     * 512 with parent 480, whose parent is 0, the call on 480 stops and 480 is returned. An id
     * with no row returns itself.
     */
    private int getMainKey(int id, boolean multiAccessType) {
        int parentId = getParentId(id, multiAccessType);
        if (parentId > 0) {
            return getMainKey(parentId, multiAccessType);
        }
        return id;
    }

    /**
     * Loads one key with its name and marks it active; returns null for a negative id or when no
     * row exists. The path lookup starts from the key's own ClassId, read into parentId, and runs
     * only when that id is positive. getPathForMKS always reads the full class table, whichever
     * table multiAccessType selected here.
     */
    private MultiAccessKey getMultiAccessKey(int id, boolean multiAccessType) {
        MultiAccessKey multiAccessKey = null;
        if (id < 0) {
            return null;
        }
        String query = String.format("SELECT %s, %s, %s FROM %s WHERE %s = '%s'", Config.CLASS_ID, Config.ClassParentId, Config.ClassNameNative, multiAccessType ? Config.FCH_APP_KEY_CLASS : Config.TABLE_FCH_APP_KEY_CLASS_BASIC, Config.CLASS_ID, id);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            if (cursor.moveToFirst()) {
                multiAccessKey = new MultiAccessKey();
                multiAccessKey.setClassId(cursor.getInt(cursor.getColumnIndex("ClassId")));
                multiAccessKey.setName(cursor.getString(cursor.getColumnIndex(Config.ClassNameNative)));
                int parentId = cursor.getInt(cursor.getColumnIndex("ClassId"));
                if (parentId > 0) {
                    multiAccessKey.setPath(getPathForMKS(parentId, ""));
                }
                multiAccessKey.setActive(true);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return multiAccessKey;
    }

    /**
     * Returns the native name of a class in the full table. It returns an empty string when the
     * class has no positive parent or has no row, so top-level classes contribute no name.
     */
    private String getMKSName(int id) {
        String query = String.format("SELECT * FROM %s WHERE %s = '%s'", Config.FCH_APP_KEY_CLASS, Config.CLASS_ID, id);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            if (cursor.moveToFirst()) {
                int parentId = cursor.getInt(cursor.getColumnIndex("ClassParentId"));
                if (parentId <= 0) {
                    return "";
                }
                return cursor.getString(cursor.getColumnIndex(Config.ClassNameNative));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Builds a comma-separated chain of ancestor names. Take class C with parent B, B with parent
     * A, and A with parent 0. The call on C returns name(B) + "," + path(B), where path(B) is
     * name(A) + "," + path(A). name(A) is empty because A is top-level, and path(A) is "", so the
     * result is "B,,". A class without a positive parent returns the text unchanged.
     */
    private String getPathForMKS(int id, String text) {
        String query = String.format("SELECT * FROM %s WHERE %s = '%s'", Config.FCH_APP_KEY_CLASS, Config.CLASS_ID, id);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            if (cursor.moveToFirst()) {
                int parentId = cursor.getInt(cursor.getColumnIndex("ClassParentId"));
                if (parentId > 0) {
                    if (text.length() > 0) {
                        text += ",";
                    }
                    String name = getMKSName(parentId);
                    text = name + "," + getPathForMKS(parentId, text);
                    return text;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return text;
    }

    /**
     * Groups the protocol's sub key ids under their main keys. Each id string is parsed, so a
     * non-numeric entry throws NumberFormatException. The main key is found by climbing parents,
     * reused if it is already in the list, and otherwise loaded; then the sub key, null when it
     * has no row, is added to it. The final list is sorted by MultiAccessKey's natural order.
     */
    public List<MultiAccessKey> getMKSProtokoll(List<String> protocol, boolean multiAccessType) {
        List<MultiAccessKey> list = new ArrayList<>();
        for (String protocolId : protocol) {
            int subMKSId = Integer.valueOf(protocolId);
            int mainKey = getMainKey(subMKSId, multiAccessType);
            MultiAccessKey subkey = getMultiAccessKey(subMKSId, multiAccessType);
            MultiAccessKey multiAccessKey = getMainKey(list, mainKey);
            if (multiAccessKey == null) {
                multiAccessKey = getMultiAccessKey(mainKey, multiAccessType);
                if (multiAccessKey != null) {
                    int classId = multiAccessKey.getClassId();
                    // Main keys with these three ids are loaded but never added to the list. Their
                    // sub keys therefore go nowhere, and the main key is loaded again for each of
                    // its ids.
                    if (classId != 431 && classId != 444 && classId != 453) {
                        list.add(multiAccessKey);
                    }
                }
            }
            multiAccessKey.addSubKey(subkey);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Class ids of the simple key's sub keys (fch_app_key_class_basic) that hold the species.
     */
    public List<Integer> getMultiaccessIdsWithNrFile(String nrFile) {
        List<Integer> ids = new ArrayList<>();
        // Only sub classes (parent id not 0) are returned, in ascending id order. The species
        // number is bound, and a class appears once per matching taxon row.
        String query = "SELECT basic.ClassId FROM fch_app_key_class_basic AS basic JOIN fch_app_key_taxon_class AS taxon"
                + " ON basic.ClassId = taxon.ClassId WHERE basic.ClassParentId != 0 AND taxon.NR_FILE = ? ORDER BY basic.ClassId ASC";
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query, new String[]{nrFile});
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Linear search by class id; returns null when the list has no such key.
     */
    private MultiAccessKey getMainKey(List<MultiAccessKey> mainKeysWithSubkeys, int key) {
        for (MultiAccessKey multiAccessKey: mainKeysWithSubkeys) {
            if (multiAccessKey.getClassId() == key) {
                return multiAccessKey;
            }
        }
        return null;
    }

    /**
     * Reconstructs the key path that ends at a species. The first question naming the species in
     * artA or artB is the last step. initQuestions then repeatedly adds the question whose sprungA
     * or sprungB jumps to the current one. The list is built backwards and then reversed: with the
     * species in 40, 25 jumping to 40 and 10 jumping to 25, [40, 25, 10] becomes [10, 25, 40] with
     * positions 1, 2 and 3. Returns an empty list when no question names the species.
     */
    public List<IntendKeyQuestion> getDichotomKeys(String nrFile) {
        List<IntendKeyQuestion> dichotomyList = new ArrayList<>();

        IntendKeyQuestion lastQuestion = getLastQuestionId(nrFile);
        if (lastQuestion != null) {
            dichotomyList.add(lastQuestion);
            while(initQuestions(dichotomyList, lastQuestion.getGlobalId()));
            Collections.reverse(dichotomyList);
            int i = 0;
            for (IntendKeyQuestion question : dichotomyList) {
                i++;
                question.setPosition(i);
            }
        }

        return dichotomyList;
    }

    /**
     * Appends one predecessor of globalId per recursion level and returns false once none is
     * found; the recursion depth equals the path length.
     */
    private boolean initQuestions(List<IntendKeyQuestion> dichotomyList, int globalId) {
        IntendKeyQuestion lastQuestion =  getQuestion(globalId);
        if (lastQuestion != null) {
            dichotomyList.add(lastQuestion);
            return initQuestions(dichotomyList, lastQuestion.getGlobalId());
        }
        return false;

    }

    /**
     * Finds the question whose artA or artB equals the species number, binding it twice. Without
     * ORDER BY, SQLite decides which row comes first when the species appears in several
     * questions. Returns null when there is none. The position is set later by getDichotomKeys,
     * not here.
     */
    private IntendKeyQuestion getLastQuestionId(String nrFile) {
        String query = String.format("SELECT * FROM %s WHERE %s = ? OR %s = ?",
                Config.FRAGEN_NATIVE, Config.ART_A, Config.ART_B);
        Cursor cursor = null;
        IntendKeyQuestion result = new IntendKeyQuestion();

        try {
            cursor = getCursorBySql(query, new String[]{nrFile, nrFile});

            int reachableSpeciesInt;
            String idA;
            String idB;
            String questionA;
            String questionB;
            String hauptGruppe;
            String ordnung;
            String familie;
            String gattung;
            int globalId;

            if (cursor.moveToFirst()) {
                int reachableSpeciesColumn = cursor.getColumnIndex("ERREICHBARE_ARTEN");
                reachableSpeciesInt = cursor.getInt(reachableSpeciesColumn);
                int sprungAColumn = cursor.getColumnIndex("sprungA");
                idA = cursor.getString(sprungAColumn);
                int sprungBColumn = cursor.getColumnIndex("sprungB");
                idB = cursor.getString(sprungBColumn);

                int auswahlAColumn = cursor.getColumnIndex("auswahlA");
                questionA = cursor.getString(auswahlAColumn);
                int auswahlBColumn = cursor.getColumnIndex("auswahlB");
                questionB = cursor.getString(auswahlBColumn);

                int hauptgruppeColumn = cursor.getColumnIndex("kategorieHauptgruppe");
                hauptGruppe = cursor.getString(hauptgruppeColumn);
                int ordnungColumn = cursor.getColumnIndex("kategorieOrdnung");
                ordnung = cursor.getString(ordnungColumn);
                int familieColumn = cursor.getColumnIndex("kategorieFamilie");
                familie = cursor.getString(familieColumn);
                int gattungColumn = cursor.getColumnIndex("kategorieGattung");
                gattung = cursor.getString(gattungColumn);

                int columnGlobalId = cursor.getColumnIndex("globalId");
                globalId = cursor.getInt(columnGlobalId);

                result.setGlobalId(globalId);
                result.setErreichbareArten(reachableSpeciesInt);
                result.setIdA(idA);
                result.setIdB(idB);
                result.setQuestionA(questionA);
                result.setQuestionB(questionB);
                result.setKategorieHauptGruppe(hauptGruppe);
                result.setKategorieOrdnung(ordnung);
                result.setKategorieFamilie(familie);
                result.setKategorieGattung(gattung);
                result.setTitle();

                String contentA = getContentString(result, cursor, true, idA, globalId);
                result.setContentA(contentA);
                String contentB = getContentString(result, cursor, false, idB, globalId);
                result.setContentB(contentB);
            } else {
                // Returning from inside try still runs the finally, which closes the cursor.
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * A question whose sprungA matches wins; sprungB is queried only when none does.
     */
    private IntendKeyQuestion getQuestion(int globalId) {
        IntendKeyQuestion result = getQuestion(true, globalId);
        if (result == null) {
            result = getQuestion(false, globalId);
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    private IntendKeyQuestion getQuestion(boolean isA, int globalId) {
        // globalId is inserted as a quoted literal, such as sprungA = '25'.
        String query = String.format("SELECT * FROM %s WHERE %s = '%s'",
                Config.FRAGEN_NATIVE, isA ? Config.SPRUNG_A : Config.SPRUNG_B, globalId);
        Cursor cursor = null;
        IntendKeyQuestion result = new IntendKeyQuestion();
        try {
            cursor = getCursorBySql(query);

            int reachableSpeciesInt;
            String idA;
            String idB;
            String questionA;
            String questionB;
            String hauptGruppe;
            String ordnung;
            String familie;
            String gattung;
            int questionGlobalId;

            if (cursor.moveToFirst()) {
                int reachableSpeciesColumn = cursor.getColumnIndex("ERREICHBARE_ARTEN");
                reachableSpeciesInt = cursor.getInt(reachableSpeciesColumn);
                int sprungAColumn = cursor.getColumnIndex("sprungA");
                idA = cursor.getString(sprungAColumn);
                int sprungBColumn = cursor.getColumnIndex("sprungB");
                idB = cursor.getString(sprungBColumn);

                int auswahlAColumn = cursor.getColumnIndex("auswahlA");
                questionA = cursor.getString(auswahlAColumn);
                int auswahlBColumn = cursor.getColumnIndex("auswahlB");
                questionB = cursor.getString(auswahlBColumn);

                int hauptgruppeColumn = cursor.getColumnIndex("kategorieHauptgruppe");
                hauptGruppe = cursor.getString(hauptgruppeColumn);
                int ordnungColumn = cursor.getColumnIndex("kategorieOrdnung");
                ordnung = cursor.getString(ordnungColumn);
                int familieColumn = cursor.getColumnIndex("kategorieFamilie");
                familie = cursor.getString(familieColumn);
                int gattungColumn = cursor.getColumnIndex("kategorieGattung");
                gattung = cursor.getString(gattungColumn);

                int columnGlobalId = cursor.getColumnIndex("globalId");
                questionGlobalId = cursor.getInt(columnGlobalId);

                result.setGlobalId(questionGlobalId);
                result.setErreichbareArten(reachableSpeciesInt);
                result.setIdA(idA);
                result.setIdB(idB);
                result.setQuestionA(questionA);
                result.setQuestionB(questionB);
                result.setKategorieHauptGruppe(hauptGruppe);
                result.setKategorieOrdnung(ordnung);
                result.setKategorieFamilie(familie);
                result.setKategorieGattung(gattung);
                result.setTitle();

                // Marks the answer through which the next question is reached, so the rebuilt path
                // shows the choice at every step except the last.
                if (isA) {
                    result.setSelectedA(true);
                } else {
                    result.setSelectedB(true);
                }

                String contentA = getContentString(result, cursor, true, idA, questionGlobalId);
                result.setContentA(contentA);
                String contentB = getContentString(result, cursor, false, idB, questionGlobalId);
                result.setContentB(contentB);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns every glossary row in the order SQLite yields them, since there is no ORDER BY.
     */
    public List<Glossary> getGlossary() {
        List<Glossary> list = new ArrayList<>();
        String query = String.format("SELECT * FROM %s", Config.GLOSSARY_NATIVE);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int idIndex = cursor.getColumnIndex(Config.GLOSSARY_ID);
            int titleIndex = cursor.getColumnIndex(Config.GLOSSARY_NAME);
            int textIndex = cursor.getColumnIndex(Config.GLOSSARY_CONTENT);
            while (cursor.moveToNext()) {
                Glossary glossary = new Glossary(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(textIndex));
                list.add(glossary);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns null when no entry has the id; only the first matching row is used.
     */
    public Glossary getGlossaryById(String id) {
        String query = String.format("SELECT * FROM %s WHERE %s = ?", Config.GLOSSARY_NATIVE, Config.GLOSSARY_ID);
        Glossary glossary;
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query, new String[]{id});
            int idIndex = cursor.getColumnIndex(Config.GLOSSARY_ID);
            int titleIndex = cursor.getColumnIndex(Config.GLOSSARY_NAME);
            int textIndex = cursor.getColumnIndex(Config.GLOSSARY_CONTENT);
            if (cursor.moveToNext()) {
                glossary = new Glossary(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(textIndex));
                return glossary;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Prefix search on the glossary name: "Bl" is bound as "Bl%", and an empty name returns the
     * full glossary. A % or _ in the input acts as a LIKE wildcard, and SQLite's LIKE ignores case
     * for ASCII letters. An SQLiteException is ignored, so the result is then empty or partial.
     */
    public List<Glossary> getGlossaryByName(final String name) {
        List<Glossary> glossarys;
        if (name.length() == 0) {
            return getGlossary();
        }
        glossarys = new ArrayList<>();
        String query = String.format("SELECT * FROM %s WHERE %s LIKE ?",
                Config.GLOSSARY_NATIVE, Config.GLOSSARY_NAME);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query, new String[]{name + "%"});
            int idIndex = cursor.getColumnIndex(Config.GLOSSARY_ID);
            int titleIndex = cursor.getColumnIndex(Config.GLOSSARY_NAME);
            int textIndex = cursor.getColumnIndex(Config.GLOSSARY_CONTENT);
            while (cursor.moveToNext()) {
                Glossary glossary = new Glossary(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(textIndex));
                glossarys.add(glossary);
            }
        } catch (SQLiteException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return glossarys;
    }

    /**
     * Returns the NR_FILE of every species whose favourite flag is '1' in the German or the French
     * species table.
     */
    public List<String> getFavoriteIds(boolean isDE) {
        List<String> list = new ArrayList<>();
        String query = String.format("SELECT %s FROM %s WHERE %s = '1'", Config.NR_FILE, isDE ? Config.APP_FILE_DATA_DE : Config.APP_FILE_DATA_FR, Config.FAVORITE);
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int nrFileIndex = cursor.getColumnIndex("NR_FILE");
            while (cursor.moveToNext()) {
                list.add(cursor.getString(nrFileIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns every observation row without the species join used by getAllBeobachtungen. The
     * display name, taxon id, file name, Latin names, mini-app flag and migrated flag therefore
     * stay unset. Photo names cost one extra query per observation.
     */
    public List<BeobachtungListeObject> getBeobachtungen() {
        List<BeobachtungListeObject> beobachtungenList = new ArrayList<>();
        String query = String.format("SELECT * FROM %s", Config.BEOBACHTUNGEN);

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            int idIndex = cursor.getColumnIndex("ID");
            int nrFileIndex = cursor.getColumnIndex("NR_FILE");
            int titleIndex = cursor.getColumnIndex("TITLE");
            int titleFRIndex = cursor.getColumnIndex("TITLE_FR");
            int familyIndex = cursor.getColumnIndex("FAMILY");
            int longitudeIndex = cursor.getColumnIndex("LONGITUDE");
            int latitudeIndex = cursor.getColumnIndex("LATITUDE");
            int heightIndex = cursor.getColumnIndex("HEIGHT");
            int longitudeWGSIndex = cursor.getColumnIndex("LONGITUDE_WGS");
            int latitudeWGSIndex = cursor.getColumnIndex("LATITUDE_WGS");
            int commentIndex = cursor.getColumnIndex("COMMENT");
            int accuracyIndex = cursor.getColumnIndex("ACCURACY");
            int abondanceIndex = cursor.getColumnIndex("CODE_CAT_ABONDANCE");
            int phenologieIndex = cursor.getColumnIndex("CODE_CAT_PHENOLOGIE");
            int determinavitIndex = cursor.getColumnIndex("CODE_DETERMINAVIT_CF");
            int introduitIndex = cursor.getColumnIndex("CODE_INTRODUIT");
            int presenceIndex = cursor.getColumnIndex("CODE_PRESENCE");
            int tyTemoinIndex = cursor.getColumnIndex("CODE_TY_TEMOIN");
            int xyTypeIndex = cursor.getColumnIndex("CODE_XY_FORME");
            int verifiedbyIndex = cursor.getColumnIndex("VERIFIED_BY");
            int locationIndex = cursor.getColumnIndex("DESC_LOCATION");
            int bemerkungIndex = cursor.getColumnIndex("BEMERKUNGEN");
            int exportedIndex = cursor.getColumnIndex("EXPORTED");
            int infoExportedIndex = cursor.getColumnIndex("INFO_FLORA_EXPORTED");
            int monitoringDateIndex = cursor.getColumnIndex("MONITORING_DATE");

            while (cursor.moveToNext()) {
                BeobachtungListeObject object = new BeobachtungListeObject();
                object.setId(cursor.getString(idIndex));
                object.setImageNames(getPhotoWithTimStamp(object.getId()));
                object.setExported(cursor.getInt(exportedIndex) == 1);
                object.setInfoExported(cursor.getInt(infoExportedIndex) == 1);
                object.setMonitoringDate(cursor.getLong(monitoringDateIndex));
                object.setNameDE(cursor.getString(titleIndex));
                object.setNameFR(cursor.getString(titleFRIndex));
                object.setLongitude(cursor.getDouble(longitudeWGSIndex));
                object.setLatitude(cursor.getDouble(latitudeWGSIndex));
                object.setX_ch(cursor.getDouble(longitudeIndex));
                object.setY_ch(cursor.getDouble(latitudeIndex));
                object.setAltitude(cursor.getDouble(heightIndex));
                object.setAccuracy(cursor.getFloat(accuracyIndex));
                object.setComment(cursor.getString(commentIndex));
                object.setNrFile(cursor.getString(nrFileIndex));
                object.setFamily(cursor.getString(familyIndex));
                object.setAbondance(cursor.getString(abondanceIndex));
                object.setPhenologie(cursor.getString(phenologieIndex));
                object.setDeterminavit(cursor.getString(determinavitIndex));
                object.setIntroduit(cursor.getString(introduitIndex));
                object.setPresence(cursor.getString(presenceIndex));
                object.setTyTemoin(cursor.getString(tyTemoinIndex));
                object.setVerifiedby(cursor.getString(verifiedbyIndex));
                object.setFundOrt(cursor.getString(locationIndex));
                object.setBemerkung(cursor.getString(bemerkungIndex));
                object.setXyType(cursor.getString(xyTypeIndex));
                beobachtungenList.add(object);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beobachtungenList;
    }

    @SuppressWarnings("ConstantConditions")
    public List<String> getImagesFilenames(String nrFile) {
        List<String> filenames = new ArrayList<>();
        String query = String.format("SELECT * FROM %s WHERE %s = ?",
                Config.APP_PHOTOS, Config.NR_FILE);

        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query, new String[]{nrFile});
            int fileNameIndex = cursor.getColumnIndex("FILE_NAME");
            while (cursor.moveToNext()) {
                filenames.add(cursor.getString(fileNameIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (filenames.size() == 0) {
            filenames.add("");
        }

        return filenames;
    }

    /**
     * Returns the first distinct supplement text for the sub key's class id, or "" when there is
     * none.
     */
    public String getMKSPopupObjectSupplement(SimpleMultiaccessKeySubObject object) {
        String query = String.format("SELECT DISTINCT %s FROM %s WHERE %s = '%s'",
                Config.ClassNameG_Supplement_Native, Config.TABLE_FCH_APP_POPUP, Config.CLASS_ID, object.getClassId());
        Cursor cursor = null;
        try {
            cursor = getCursorBySql(query);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(Config.ClassNameG_Supplement_Native));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Icon file names for the sub key, ordered by Config.IconNb; the list is empty when the class
     * has no icons.
     */
    public List<String> getMKSPopupObjectImages(SimpleMultiaccessKeySubObject subObject) {
        String query = String.format("SELECT %s FROM %s WHERE %s = '%s' ORDER BY %s",
                Config.IconFileName, Config.TABLE_FCH_APP_POPUP_ICONS, Config.CLASS_ID, subObject.getClassId(), Config.IconNb);
        Cursor cursor = null;
        List<String> fileNames = new ArrayList<>();
        try {
            cursor = getCursorBySql(query);
            int filenameIndex = cursor.getColumnIndex("IconFileName");
            while (cursor.moveToNext()) {
                fileNames.add(cursor.getString(filenameIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileNames;
    }

    /**
     * Counts distinct selectable classes (choice flag 1) in the basic class table;
     * getProfilModusCount does the same on the full table.
     */
    public int getEinfaceModusCount() {
        String query = String.format("SELECT COUNT(DISTINCT %s) FROM %s WHERE %s = 1", Config.CLASS_ID, Config.TABLE_FCH_APP_KEY_CLASS_BASIC,
                Config.ClassChoiceAllowedFlag);
        return getCount(query);
    }

    public int getProfilModusCount() {
        String query = String.format("SELECT COUNT(DISTINCT %s) FROM %s WHERE %s = 1", Config.CLASS_ID, Config.FCH_APP_KEY_CLASS,
                Config.ClassChoiceAllowedFlag);
        return getCount(query);
    }

    /**
     * Probes for the MIGRATED column by preparing a query that filters on it; an error means the
     * column is absent. Any other failure, such as a missing observations table, also returns
     * false, and getAllBeobachtungen would then try to add the column.
     */
    public boolean hasColumnMigrated() {
        boolean isColumn = true;
        String query = String.format("SELECT * FROM %s WHERE %s = '1'", Config.BEOBACHTUNGEN, MIGRATED);
        try {
            getCursorBySql(query).close();
        } catch (Throwable e) {
            isColumn = false;
        }
        return isColumn;
    }

    /**
     * Adds MIGRATED with default 0, so every existing observation reads as not migrated. SQLite
     * rejects adding a column that already exists, so this must follow a failed hasColumnMigrated
     * check.
     */
    public void addColumnMigrated() {
        String query = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", Config.BEOBACHTUNGEN, MIGRATED);
        getWritableDatabase().execSQL(query);
    }

    /**
     * Sets MIGRATED to 1 for the observation with the object's id. The column must already exist,
     * as getAllBeobachtungen ensures; otherwise update throws.
     */
    public void setBeobachtungMigrated(BeobachtungListeObject object) {
        SQLiteDatabase db = getWritableDatabase();
        String where = Config.ID + "= ?";
        String[] wherevalues = {object.getId()};
        ContentValues contentValues = new ContentValues();
        contentValues.put(MIGRATED, 1);
        db.update(Config.BEOBACHTUNGEN, contentValues, where, wherevalues);
    }
}
