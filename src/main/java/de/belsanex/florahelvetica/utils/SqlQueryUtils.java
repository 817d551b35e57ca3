/*
 * Builds SQL text for the plant database: species lists, single species with their photos, counts,
 * filter queries, family and genus lists, identification-key lookups and multi-access key
 * intersections. Each method returns only a string, and the caller runs it. Where escapeLiteral is
 * applied, single quotes in a value are doubled before the value goes into a quoted literal.
 * Integer ids and column or table names go in as they are. List queries are built in layers:
 * getFilterQuery builds the WHERE clause, getFilterString turns its count into a row select,
 * getSortingByLanguageQuery wraps that to add a name column, and getSqlStringWithSortingOrderQuery
 * appends the ORDER BY that reads that column.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static builders and no fields, so no state is shared between calls and the methods
 * can be called in any order.
 */
public class SqlQueryUtils {

    /**
     * Picks the column shown as name by language, falling back to the short Latin name. It selects
     * that column alongside every column of the native data table so the alphabetical sort can
     * order by the alias.
     */
    public static String getAllObjectsbySortingQuery(FHPreferences.Language language, boolean sortingByAlphabet){
        String sql;
        String nameTag;
        switch (language){
            case GERMAN:
                nameTag = Config.VERNACULAR_NAME_DE;
                break;
            case FRENCH:
                nameTag = Config.VERNACULAR_NAME_FR;
                break;
            case LATIN:
                nameTag = Config.NAME_LATIN_SHORT;
                break;
            default:
                nameTag = Config.NAME_LATIN_SHORT;
        }

        // The photo file column is exposed again under the FILE_NAME alias, and * keeps every
        // other column of the table.
        sql = String.format("SELECT %s as name, %s as %s, * FROM %s",
                nameTag,
                Config.APP_PHOTOS_FILE_NAME,
                Config.FILE_NAME,
                Config.APP_FILE_DATA_NATIVE);

        return  getSqlStringWithSortingOrderQuery(sql, sortingByAlphabet);
    }

    public static String getCountQuery(){
        return String.format("SELECT count(*) FROM %s",Config.APP_FILE_DATA_NATIVE);
    }

    /**
     * Returns the species row whose NR_FILE equals fileName, left-joined to its photos. A species
     * without a photo still yields one row with empty photo columns, and one with several photos
     * yields one row per photo.
     */
    public static String getArtenObjectQuery(String fileName) {

        return String.format("SELECT art.*, photo.* FROM " +
                        "(SELECT * FROM %s WHERE %s = '%s') as art " +
                        "LEFT OUTER JOIN %s as photo ON art.%s = photo.%s",
                Config.APP_FILE_DATA_NATIVE,
                Config.NR_FILE, escapeLiteral(fileName),
                Config.APP_PHOTOS,
                Config.NR_FILE, Config.NR_FILE);
    }

    /**
     * Doubles each single quote, so a name like d'Italie becomes d''Italie and stays one literal.
     * null passes through, and String.format then writes the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Appends ORDER BY to a complete query. The alphabetical branch sorts by the alias name, so
     * the query must select a column under that name. Lower-casing and COLLATE LOCALIZED make the
     * order case-insensitive and follow the device locale, and the multiplication sign is replaced
     * by x first so names containing it sort as if spelled with x. Otherwise the order column
     * depends on Config.INFO_FLORA_APP: SORT_ORDER when it is set, else SERIAL_NUMBER_INT.
     */
    private static String getSqlStringWithSortingOrderQuery(String sql, boolean sortingByAlphabet){

        return String.format("%s ORDER BY %s ASC",
                sql,
                (sortingByAlphabet) ?
                         "REPLACE(LOWER(name),'\u00d7','x') COLLATE LOCALIZED" : (Config.INFO_FLORA_APP) ?
                                                            Config.SORT_ORDER :
                                                            Config.SERIAL_NUMBER_INT);
    }

    /**
     * Collects one condition per active filter, ANDs them into a WHERE clause and counts matching
     * NR_FILE values in the native data table. With no active filter the clause is empty and every
     * row is counted.
     */
    public static String getFilterQuery(Context context, FilterObject filterObject){

        List<String> conditionArray = new ArrayList<>();

        if(filterObject.isFavoriteActive()) {
            // With Couchbase the favourites come from its stored ids; otherwise the FAVORITE
            // column of the table is used.
            if(CouchbaseController.canCouchbase()){
                List<String> favoriteIds = FHApplication.getInstance().getCouchbaseController().getFavoriteIds();
                // The list's toString gives [a, b]; swapping the brackets gives the SQL list (a,
                // b), with the ids written as they are, unquoted.
                String ids = String.valueOf(favoriteIds).replace("[", "(").replace("]", ")");
                conditionArray.add(
                        String.format("%s in %s", Config.NR_FILE, ids));
            } else {
                // ROUND turns the stored flag into a number, so a flag saved as the text '1' still
                // compares equal to 1.
                conditionArray.add(String.format("ROUND(%s) = 1", Config.FAVORITE));
            }
        }

        // The size check guarantees at least one entry, so removing the last character below
        // always drops a trailing comma and never cuts into an empty builder.
        if(filterObject.isFamilienActive() && filterObject.getFamilien().size() > 0){
            StringBuilder familienString = new StringBuilder();
            for(FilterString s : filterObject.getFamilien()){
                familienString.append(String.format("'%s',",escapeLiteral(s.getLatName())));
            }
            String result = familienString.substring(0, (familienString.length()- 1));
            conditionArray.add(
                    String.format("%s IN (%s)", Config.FAMILY, result));
        }

        // Same scheme as the families, on the genus column: two genera A and B give GENUS IN
        // ('A','B').
        if(filterObject.isGattungenActive() && filterObject.getGattungen().size() > 0){
            StringBuilder gattungString = new StringBuilder();
            for(FilterString s : filterObject.getGattungen()){
                gattungString.append(String.format("'%s',",escapeLiteral(s.getLatName())));
            }
            String result = gattungString.substring(0, (gattungString.length()- 1));
            conditionArray.add(
                    String.format("%s IN (%s)", Config.GENUS, result));
        }

        // The filter's from and to values are raised by one before comparing, e.g. 0 and 2 become
        // 1 and 3. Periods are stored as MIN and MAX, and a row with MIN greater than MAX runs
        // across the end of the range and wraps.
        if(filterObject.isBluetezeitActive()){
            int von = filterObject.getBluetezeitVon() + 1;
            int bis = filterObject.getBluetezeitBis() + 1;

            // Non-wrapping selection: a normal row matches when it overlaps von to bis, and a
            // wrapping row matches when its end reaches von or its start is at most bis. Example
            // with von 3 and bis 5: a row from 4 to 7 matches, but a row from 6 to 8 does not.
            if(von <= bis){
                conditionArray.add(
                        String.format("(%s <= %s AND (%s >= %s AND %s <= %s)) OR (%s > %s AND (%s >= %s OR %s <= %s))",
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        Config.APP_FLOWERING_PERIOD_FH_MAX,
                        Config.APP_FLOWERING_PERIOD_FH_MAX,
                        von,
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        bis,
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        Config.APP_FLOWERING_PERIOD_FH_MAX,
                        Config.APP_FLOWERING_PERIOD_FH_MAX,
                        von,
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        bis));
            } else {
                // Wrapping selection, where von is greater than bis: a normal row matches if it
                // reaches von or starts by bis. Every wrapping row matches, since both it and the
                // selection run across the end of the range. Example with von 11 and bis 2: a row
                // from 1 to 3 matches, but a row from 4 to 7 does not.
                conditionArray.add(
                        String.format("(%s <= %s AND (%s >= %s OR %s <= %s)) OR (%s > %s)",
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        Config.APP_FLOWERING_PERIOD_FH_MAX,
                        Config.APP_FLOWERING_PERIOD_FH_MAX,
                        von,
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        bis,
                        Config.APP_FLOWERING_PERIOD_FH_MIN,
                        Config.APP_FLOWERING_PERIOD_FH_MAX));
            }
        }

        if(filterObject.isRegionenActive() && filterObject.getRegionen().size() > 0){
            StringBuilder regionenString = new StringBuilder();
                for(FilterString s : filterObject.getRegionen()){
                    regionenString.append(getRegionStringBuilder(context, regionenString, s.getName()));
                }
            // Drops the trailing " OR" (three characters), so the terms read a = 1 OR b = 1.
            String result = regionenString.substring(0, (regionenString.length()- 3));
            // The parentheses keep these ORs grouped, so they cannot mix with the other filters'
            // conditions.
            conditionArray.add(String.format("(%s)",result));
        }

        if(filterObject.isGpsRegionActive() && filterObject.getGpsRegion() != null){
            StringBuilder regionenString = new StringBuilder();
                regionenString.append(getRegionStringBuilder(context, regionenString, filterObject.getGpsRegion().getName(context)));
            // While the position is searched, or outside every region, there is no condition.
            if(regionenString.length() > 0){
                String result = regionenString.substring(0, (regionenString.length()- 3));
                conditionArray.add(String.format("(%s)",result));
            }
        }

        String conditionString = "";
        // Each condition gets its own parentheses before joining with AND, so an OR inside the
        // flowering condition cannot bind across filters.
        if(conditionArray.size() > 0){
            StringBuilder condition = new StringBuilder();
            condition.append("WHERE ");

            for(String s : conditionArray){
                condition.append(String.format("(%s) AND ",s));
            }

            // Drops the final " AND " (five characters): two conditions a and b give WHERE (a) AND
            // (b).
            conditionString = condition.substring(0, (condition.length()- 5));
        }

        // Without conditions, conditionString is empty and the query ends in a space, counting
        // every row.
        return String.format("SELECT COUNT(%s) FROM %s %s", Config.NR_FILE, Config.APP_FILE_DATA_NATIVE, conditionString);
    }

    /**
     * Compares the name with the region labels in the current locale's resources, so the name must
     * come from the same language. Every region's name appends one " column = 1 OR" term, any
     * other name none.
     */
    private static StringBuilder getRegionStringBuilder(Context context,StringBuilder regionenString,String name) {
        // An empty column marks no match. The name is compared with each region label in turn, and
        // the labels are read through context.getString on every call.
        String column = "";
        if(name.equals(context.getString(R.string.regionenJura))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_JU;
        } else if(name.equals(context.getString(R.string.regionenMittellandWest))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_MPW;
        } else if(name.equals(context.getString(R.string.regionenMittellandOst))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_MPE;
        } else if(name.equals(context.getString(R.string.regionenNordalpenWest))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_NAW;
        } else if(name.equals(context.getString(R.string.regionenNordalpenOst))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_NAE;
        } else if(name.equals(context.getString(R.string.regionenZentralalpenWest))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_WA;
        } else if(name.equals(context.getString(R.string.regionenZentralalpenOst))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_EA;
        } else if(name.equals(context.getString(R.string.regionenSuedalpen))){
            column = Config.APP_GEO_OCCURRENCE_GEO_REGION_SA;
        }
        // Nothing is appended for an unknown name, which lets the GPS branch detect that no region
        // matched from an empty builder.
        if(!column.isEmpty()){
            regionenString.append(String.format(" %s = 1 OR",column));
        }
        return regionenString;
    }

    /**
     * Counts the affiliate rows recorded for the species nrFile.
     */
    public static String getAffiliatesCountQuery(String nrFile) {
        String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s = '%s'",
                Config.NR_FILE_AFFILIATE,
                Config.APP_FILE_AFFILIATES,
                Config.NR_FILE,
                escapeLiteral(nrFile));

        return sql;
    }

    /**
     * Positional %n$s indices let several Config names take part in the query more than once. The
     * inner step selects the affiliates of nrFile with their number and short Latin name. The
     * middle step left-joins photos by affiliate number to add FILE_NAME, and the outer step
     * left-joins the native data to add family and favourite flag. The left joins keep affiliates
     * that have no photo or data row.
     */
    public static String getArtAffiliateListWithFileNrQuery(String nrFile) {
        String sql = String.format("SELECT %1$s, affiliate.*, %2$s FROM " +
                        "(SELECT affiliate.*, %3$s FROM " +
                        "(SELECT %4$s, %5$s FROM %6$s WHERE %7$s = '%8$s') as affiliate " +
                        "LEFT OUTER JOIN %9$s as photo ON affiliate.%10$s = photo.%11$s) as affiliate " +
                        "LEFT OUTER JOIN %12$s as art ON affiliate.%13$s = %14$s",
                Config.FAMILY,
                Config.FAVORITE,
                Config.FILE_NAME,
                Config.NR_FILE_AFFILIATE,
                Config.NAME_LATIN_SHORT,
                Config.APP_FILE_AFFILIATES,
                Config.NR_FILE,
                escapeLiteral(nrFile),
                Config.APP_PHOTOS,
                Config.NR_FILE_AFFILIATE,
                Config.NR_FILE,
                Config.APP_FILE_DATA_NATIVE,
                Config.NR_FILE_AFFILIATE,
                Config.NR_FILE);

        return sql;
    }
    /**
     * Writes isFavorite as a quoted value into the FAVORITE column of the German data table for
     * one species; the French variant below does the same on the French table.
     */
    public static String getFavoriteDEWithNrFileQuery(String nrFile, String isFavorite){
        return String.format("UPDATE %s SET %s = '%s' WHERE %s = '%s'",
                Config.APP_FILE_DATA_DE,
                Config.FAVORITE,
                escapeLiteral(isFavorite),
                Config.NR_FILE,
                escapeLiteral(nrFile));

    }

    public static String getFavoriteFRWithNrFileQuery(String nrFile, String isFavorite){
        return String.format("UPDATE %s SET %s = '%s' WHERE %s = '%s'",
                Config.APP_FILE_DATA_FR,
                Config.FAVORITE,
                escapeLiteral(isFavorite),
                Config.NR_FILE,
                escapeLiteral(nrFile));

    }

    /**
     * Lists every family with its Latin name as LAT_NAME, its native name as NATIVE_NAME and the
     * language's name as NAME, ordered by NAME under the device locale. Latin uses the Latin
     * column for NAME too, and any other language value falls back to German.
     */
    public static String getFamilyQuery(FHPreferences.Language language){
        String sql;
        String nameTag;
        switch (language){
            case GERMAN:
                nameTag = Config.FAMILY_DE;
                break;
            case FRENCH:
                nameTag = Config.FAMILY_FR;
                break;
            case LATIN:
                nameTag = Config.FAMILY;
                break;
            default:
                nameTag = Config.FAMILY_DE;
        }

        sql = String.format("SELECT %s as %s, %s as %s, %s as %s FROM %s ORDER BY %s COLLATE LOCALIZED ASC",
                Config.FAMILY,
                Config.LAT_NAME,
                Config.FAMILY_NATIVE_NAME,
                Config.NATIVE_NAME,
                nameTag,
                Config.NAME,
                Config.APP_FAMILY,
                Config.NAME);

        return sql;
    }

    /**
     * Same layout as getFamilyQuery, built from the genus columns and table.
     */
    public static String getGenusQuery(FHPreferences.Language language){
        String sql;
        String nameTag;
        switch (language){
            case GERMAN:
                nameTag = Config.GENUS_DE;
                break;
            case FRENCH:
                nameTag = Config.GENUS_FR;
                break;
            case LATIN:
                nameTag = Config.GENUS;
                break;
            default:
                nameTag = Config.GENUS_DE;
        }

        sql = String.format("SELECT %s as %s, %s as %s, %s as %s FROM %s ORDER BY %s COLLATE LOCALIZED ASC",
                Config.GENUS,
                Config.LAT_NAME,
                Config.GENUS_NATIVE_NAME,
                Config.NATIVE_NAME,
                nameTag,
                Config.NAME,
                Config.APP_GENUS,
                Config.NAME);

        return sql;
    }

    //ähnlich wie getFilterQuery
    public static String getFilterString(Context context, FilterObject filterObject){
        // Turns the count query into a row query by replacing the literal text COUNT(NR_FILE) with
        // *, giving SELECT * FROM ... WHERE ... with the same conditions.
        return getFilterQuery(context,filterObject).replace("COUNT(NR_FILE)", "*");
    }

    /**
     * The steps run in this order: filter the rows, wrap them to add the name column for the
     * language, then sort. The sort comes last because the alphabetical order reads the name alias
     * that the wrap adds.
     */
    public static String getArtenListeWithFilterQuery(Context context, FilterObject filterObject, FHPreferences.Language language, boolean sortingByAlphabet) {

        String filterQuery = getFilterString(context, filterObject);
        String sqlQuery = getSortingByLanguageQuery(filterQuery, language);

        return getSqlStringWithSortingOrderQuery(sqlQuery, sortingByAlphabet);
    }

    /**
     * Wraps any query as a subquery and adds name, taken from the language's column (German for
     * unknown values), plus FILE_NAME copied from APP_PHOTOS_FILE_NAME, ahead of all inner
     * columns. The inner query must therefore provide these source columns.
     */
    private static String getSortingByLanguageQuery(String query, FHPreferences.Language language){
        String nameTag;
        switch (language){
            case GERMAN:
                nameTag = Config.VERNACULAR_NAME_DE;
                break;
            case FRENCH:
                nameTag = Config.VERNACULAR_NAME_FR;
                break;
            case LATIN:
                nameTag = Config.NAME_LATIN_SHORT;
                break;
            default:
                nameTag = Config.VERNACULAR_NAME_DE;
        }

        return  String.format("SELECT %s as name, APP_PHOTOS_FILE_NAME as FILE_NAME, * FROM (%s)",
                nameTag,
                query);
    }

    /**
     * Selects the favourites given by id: the list's toString [a, b] loses its brackets and
     * becomes a, b inside IN (...). The result is always sorted alphabetically by name.
     */
    public static String getFavoritenQuery(FHPreferences.Language language, List<String> ids) {

        String filterQuery = String.format("SELECT * FROM %s WHERE %s IN (%s)",
                Config.APP_FILE_DATA_NATIVE,
                Config.NR_FILE,
                String.valueOf(ids).replace("[","").replace("]",""));

        String sqlQuery = getSortingByLanguageQuery(filterQuery, language);

        return getSqlStringWithSortingOrderQuery(sqlQuery, true);
    }

    /**
     * Variant without ids: it selects rows whose FAVORITE column equals the text '1', again sorted
     * alphabetically.
     */
    public static String getFavoritenQuery(FHPreferences.Language language) {

        String filterQuery = String.format("SELECT * FROM %s WHERE %s = '1'",
                Config.APP_FILE_DATA_NATIVE,
                Config.FAVORITE);

        String sqlQuery = getSortingByLanguageQuery(filterQuery, language);

        return getSqlStringWithSortingOrderQuery(sqlQuery, true);
    }

    /**
     * Finds the species linked to key entry globalId. The entry's ART_A or ART_B column, chosen by
     * isArtenA, is matched against SERIAL_NUMBER in the data table, and photos are left-joined by
     * NR_FILE. The int id is written inside quotes.
     */
    public static String getArtenListObjectFromIntendKey(boolean isArtenA, int globalId) {
        return String.format("SELECT art.*, photo.* FROM " +
                        "(SELECT * FROM %s as frage, %s as data WHERE data.%s = frage.%s AND frage.%s = '%s') as art " +
                        "LEFT OUTER JOIN %s as photo ON art.%s = photo.%s",
                Config.FRAGEN_NATIVE,
                Config.APP_FILE_DATA_NATIVE,
                Config.SERIAL_NUMBER,
                isArtenA ? Config.ART_A : Config.ART_B,
                Config.GLOBAL_ID,
                globalId,
                Config.APP_PHOTOS,
                Config.NR_FILE,
                Config.NR_FILE);
    }

    public static String getErreichbareArten(String id) {
        return String.format("SELECT %s FROM %s WHERE %s = '%s'",
                Config.ERREICHBARE_ARTEN,
                Config.FRAGEN_NATIVE,
                Config.GLOBAL_ID,
                escapeLiteral(id));
    }

    /**
     * Works like getArtenListObjectFromIntendKey, but with an implicit join, only the name and
     * file number columns, and no photos.
     */
    public static String getArtenObjectFromIntendKey(boolean isArtenA, int globalId) {
        return String.format("SELECT %s, %s, %s, %s, %s FROM %s, %s WHERE %s.%s = %s.%s AND %s.%s = '%s'",
                Config.VERNACULAR_NAME_NATIVE,
                Config.NR_FILE,
                Config.NAME_LATIN_SHORT,
                Config.VERNACULAR_NAME_DE,
                Config.VERNACULAR_NAME_FR,
                Config.FRAGEN_NATIVE,
                Config.APP_FILE_DATA_NATIVE,
                Config.APP_FILE_DATA_NATIVE,
                Config.SERIAL_NUMBER,
                Config.FRAGEN_NATIVE,
                isArtenA ? Config.ART_A : Config.ART_B,
                Config.FRAGEN_NATIVE,
                Config.GLOBAL_ID,
                globalId);
    }

    public static String getArtAQuery(int id) {
        return String.format("SELECT %s FROM %s WHERE %s = '%s'",
                Config.ART_A,
                Config.FRAGEN_NATIVE,
                Config.GLOBAL_ID,
                id);
    }

    public static String getIntendKeyQuery(int key) {
        return String.format("SELECT * FROM %s WHERE %s = '%s'",
                Config.FRAGEN_NATIVE,
                Config.GLOBAL_ID,
                key);
    }

    /**
     * Finds key entries whose column where starts with key, in the German or French table. The
     * abbreviation is first switched to the table's language, incl. to inkl. for German and back
     * for French, so x incl. y becomes the pattern x inkl. y% on the German table. %% writes the
     * literal % wildcard.
     */
    public static String getGlobalIdQuery(boolean isGerman, String where, String key) {
        return String.format("SELECT %s FROM %s WHERE %s LIKE '%s%%'",
                Config.GLOBAL_ID,
                isGerman ? Config.FRAGEN_DT : Config.FRAGEN_FR,
                where,
                escapeLiteral(isGerman ? key.replace("incl.", "inkl.") : key.replace("inkl.", "incl.")));
    }

    /**
     * Unlike getIntendKeyQuery, the id is compared unquoted, as a number.
     */
    public static String getAnzahlArtenQuery(int globalId) {
        return String.format("SELECT * FROM %s WHERE %s = %s",
                Config.FRAGEN_NATIVE,
                Config.GLOBAL_ID,
                globalId);
    }

    /**
     * Works like getArtenObjectQuery, but selects species by SERIAL_NUMBER instead of NR_FILE.
     */
    public static String getArtenListWithGlobalIdQuery(String id) {
        return String.format("SELECT art.*, photo.* FROM " +
                        "(SELECT * FROM %s WHERE %s = '%s') as art " +
                        "LEFT OUTER JOIN %s as photo ON art.%s = photo.%s",
                Config.APP_FILE_DATA_NATIVE,
                Config.SERIAL_NUMBER,
                escapeLiteral(id),
                Config.APP_PHOTOS,
                Config.NR_FILE, Config.NR_FILE);
    }

    /**
     * Returns the distinct non-null values of column where that start with startString, from the
     * German, French or native key table by language. where is used as the column name as given,
     * and only startString is escaped.
     */
    public static String getIntentKeyWithMode(String where, String startString, FHPreferences.Language language) {
        String table;
        if(language == FHPreferences.Language.GERMAN){
            table = Config.FRAGEN_DT;
        } else if(language == FHPreferences.Language.FRENCH) {
            table = Config.FRAGEN_FR;
        } else {
            table = Config.FRAGEN_NATIVE;
        }
        return String.format("SELECT DISTINCT %s FROM %s WHERE %s IS NOT NULL AND %s LIKE '%s%%'", where, table, where, where, escapeLiteral(startString));
    }

    /**
     * Builds the intersection of the taxon class tables named by each subkey's class id, so only
     * rows present in every table remain, and wraps it in a count or a plain select. Example with
     * ids 3 and 7 and getCount: SELECT COUNT(*) FROM (SELECT * FROM fch_app_key_taxon_class_3
     * INTERSECT SELECT * FROM fch_app_key_taxon_class_7).
     */
    public static String getMultiaccessCountWithSubkeys(boolean getCount, List<SimpleMultiaccessKeySubObject> subKeys) {
        String sql = "";
        StringBuilder queryString = new StringBuilder();

        for (SimpleMultiaccessKeySubObject subKey : subKeys) {
            queryString.append(String.format("SELECT * FROM fch_app_key_taxon_class_%s INTERSECT ", subKey.getClassId()));
        }

        // An empty list leaves the builder empty, and the method then returns the empty string
        // instead of a query.
        if (queryString.length() > 0) {
            queryString.insert(0, getCount ? "SELECT COUNT(*) FROM (" : "SELECT * FROM (");
            int length = queryString.length();
            // Replaces the trailing " INTERSECT " (eleven characters) with the closing
            // parenthesis.
            queryString.replace(length - 11, length, ")");
            sql = queryString.toString();
        }
        return sql;
    }

    /**
     * Builds the same query as getMultiaccessCountWithSubkeys, taking the class ids directly as
     * strings.
     */
    public static String getFullMultiaccessCountWithSubkeys(boolean getCount, List<String> subKeys) {
        String sql = "";
        StringBuilder queryString = new StringBuilder();

        for(String id : subKeys){
            queryString.append(String.format("SELECT * FROM fch_app_key_taxon_class_%s INTERSECT ", id));
        }

        if (queryString.length() > 0) {
            queryString.insert(0, getCount ? "SELECT COUNT(*) FROM (" : "SELECT * FROM (");
            int length = queryString.length();
            queryString.replace(length - 11, length, ")");
            sql = queryString.toString();
        }
        return sql;
    }

    /**
     * Uses the same construction again, from a list of ids.
     */
    public static String getFullMultiaccessCountWithIds(boolean getCount, List<String> subKeys) {
        String sql = "";
        StringBuilder queryString = new StringBuilder();

        for(String id : subKeys){
            queryString.append(String.format("SELECT * FROM fch_app_key_taxon_class_%s INTERSECT ", id));
        }

        if (queryString.length() > 0) {
            queryString.insert(0, getCount ? "SELECT COUNT(*) FROM (" : "SELECT * FROM (");
            int length = queryString.length();
            queryString.replace(length - 11, length, ")");
            sql = queryString.toString();
        }
        return sql;
    }

    /**
     * Counts the row pairs of the two subqueries that share an NR_FILE. Both subqueries must
     * select that column, and a value repeated on either side is counted once per pairing.
     */
    public static String getMKSQuery(String multiAccessKeyString, String multiAccessFilterString) {

        return String.format("SELECT COUNT(*) FROM (%s) as filter JOIN (%s) as key ON filter.%s = key.%s",
                multiAccessFilterString,
                multiAccessKeyString,
                Config.NR_FILE,
                Config.NR_FILE);
    }

    /**
     * A null order leaves out ORDER BY, so all rows of the table come back in the database's own
     * order.
     */
    public static String getIFKeysQuery(String table, String order) {
        String orderBy = "";
        if (order != null) {
            orderBy = String.format("ORDER BY %s ASC",order);
        }

        return String.format("SELECT * FROM %s %s", table, orderBy);
    }

}
