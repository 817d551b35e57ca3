/*
 * Acts as the app-wide entry point through which activities read and change species lists,
 * filters, dichotomous keys, both multi-access key (MKS) variants, observations, user settings and
 * the app language. It delegates storage to DatabaseHelper (SQLite), FHPreferences and, when
 * CouchbaseController.canCouchbase() is true, to the Couchbase controller; that check is made
 * again on every call. For each MKS variant, the simple one and the full one, it keeps a key SQL
 * string, a filter SQL string, a list of NR_FILE values matching the filter and a map from class
 * id to matching NR_FILE values. Its methods rebuild these fields, and the count and ranked-list
 * queries then read them. initDaten is meant to run first, because it copies the database, caches
 * the species counts in DatenHolder and sets the language-dependent Config fields that later SQL
 * uses.
 */
package de.belsanex.florahelvetica.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.ListMode;
import de.belsanex.florahelvetica.activities.BestimmungsSchluesselListActivity.KEY_TYPE;
import de.belsanex.florahelvetica.activities.FilterActivity.FilterMode;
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
import de.belsanex.florahelvetica.beans.MKSPopupObject;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.service.expansion.ExpansionUtils;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.service.filter.FullMKSFilterManager;
import de.belsanex.florahelvetica.service.filter.MKSFilterManager;
import de.belsanex.florahelvetica.service.mks.FullMKSService;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.service.persistence.FHPreferences.Language;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.CoordinateConverter;
import de.belsanex.florahelvetica.utils.FileUtils;
import de.belsanex.florahelvetica.utils.ListDatenUtils;
import de.belsanex.florahelvetica.utils.SerializeService;
import de.belsanex.florahelvetica.utils.SqlQueryUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MKS state fields are plain instance fields with no locking; only getInstance is
 * synchronized, so callers are expected to use this object from one thread.
 */
public class DataManager {
	
	/**
	 * Created on the first getInstance call and never replaced, so the Context passed at that
	 * first call is the one every later method uses.
	 */
	private static DataManager instance;
	private String TAG = "DataManager";
	
	// Not fullMKS: Multiaccess keys activated keys, filterString 
	private String multiAccessFilterString = "";
	/**
	 * Simple-MKS key SQL built by SqlQueryUtils from MKSService's active sub keys. When it is
	 * empty, no key is chosen, and getMKSCount falls back to DatenHolder.countMKS.
	 */
	private String multiAccessKeyString = ""; 
	/**
	 * NR_FILE values selected by the simple-MKS filter. It stays empty when no filter condition is
	 * set, and when it is non-empty it counts as one extra criterion in getMultiaccessKeyCount.
	 */
	private List<String> nrFileListForMKSFilter = new ArrayList<String>();
	/**
	 * Maps each active simple-MKS class id to the NR_FILE values that DatabaseHelper found for it.
	 * Entries are filled by getMultiaccessCountWithSubkeys and removed when a key is deactivated.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<String>> multiaccessKeys = new HashMap<Integer, List<String>>();
	//FullMKS: Multiaccess keys activated keys, filterString 
	private String fullMultiAccessFilterString = "";
	/**
	 * Full-MKS counterpart of multiAccessKeyString. getCurrentFullMKSCount sets it, and
	 * clearFullMKS empties it.
	 */
	private String fullMultiAccessKeyString = ""; 
	/**
	 * Full-MKS counterpart of nrFileListForMKSFilter, rebuilt by saveFullMultiaccessFilterString.
	 */
	private List<String> nrFileListForFullMKSFilter = new ArrayList<String>();
	/**
	 * Full-MKS counterpart of multiaccessKeys, filled per class id by
	 * getFullMultiaccessCountWithPosition and initSavedFullMKS.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<String>> fullMultiaccessKeys = new HashMap<Integer, List<String>>();
	
	private DatabaseHelper databaseHelper;
	private Context context;
	private FHPreferences pref;
	
	private DataManager(Context context){
		this.context = context;
		// DatabaseHelper is itself obtained as a shared instance, so this manager and other users
		// share one helper.
		this.databaseHelper = DatabaseHelper.getInstance(context);
		this.pref = new FHPreferences(context);
		
	}

	/**
	 * Creates the single instance on the first call. Contexts passed on later calls are ignored,
	 * because the stored context is never replaced.
	 */
	public synchronized static DataManager getInstance(Context context) {
		if(instance == null) {
			synchronized (DataManager.class) {
				if(instance == null) {
					instance = new DataManager(context);
				}
			}
		}
		
		return instance;
	}
	
	public void initDaten() throws NameNotFoundException, IOException{
		// The expansion files are checked and the database is copied before any query runs,
		// because the two count queries below read from that copied database.
		FileUtils.checkExpansionFiles(context);
		FileUtils.copyDatabase(context);
		// Caches the total species count and the MKS species count. getMKSCount and
		// getFullMKSCount return DatenHolder.countMKS whenever no key is active.
		DatenHolder.count = databaseHelper.getArtenCount();
		DatenHolder.countMKS = databaseHelper.getArtenCountMKS();
		
		ExpansionUtils.init(context);
		
        // Runs last and rewrites the language-dependent Config fields, such as
        // APP_FILE_DATA_NATIVE, that filter SQL and getStandertString depend on.
        initAppLanguage();
	}
	
	/**
	 * Both the sorting language and the alphabetical flag are read from preferences on each call,
	 * so a list reflects the settings at the time of the call.
	 */
	public List<ArtenListeObject> initArtenList(){
		Language language = pref.getSortingLanguage();
		boolean isSortingByAlphabet = pref.isArtenSortingByAlphabet();
		Log.d(TAG, "initArtenList, isSortingByGerman: " + language + ", isSortingByAlphabet: " + isSortingByAlphabet);
		return databaseHelper.getArtenListeWithSorting(language, isSortingByAlphabet);
	}
	
	/**
	 * Has the same body as sortArtenListByOrder. The order comes only from the preferences read
	 * here, so setArtenSortingByAlphabet must be called before this method for a new order to
	 * show.
	 */
	public List<ArtenListeObject> sortArtenListByName(boolean isFilterActive){
		boolean isSortingByAlphabet = pref.isArtenSortingByAlphabet();
		Language language = pref.getSortingLanguage();
		Log.d(TAG, "sortArtenListByName, isSortingByGerman: " + language + ", isSortingByAlphabet: " + isSortingByAlphabet);
		// With an active filter, the list comes from the general FilterManager filter, which is
		// sorted with the same two preferences.
		return isFilterActive ? getArtenObjectsByFilter() : databaseHelper.getArtenListeWithSorting(language, isSortingByAlphabet);
	}
	
	public List<ArtenListeObject> sortArtenListByOrder(boolean isFilterActive){
		boolean isSortingByAlphabet = pref.isArtenSortingByAlphabet();
		Language language = pref.getSortingLanguage();
		Log.d(TAG, "sortArtenListByOrder, isSortingByGerman: " + language + ", isSortingByAlphabet: " + isSortingByAlphabet);
		return isFilterActive ? getArtenObjectsByFilter() : databaseHelper.getArtenListeWithSorting(language, isSortingByAlphabet);
	}

	public boolean isSortingByAlphabet() {
		return pref.isArtenSortingByAlphabet();
	}

	public Language getSortingLanguage() {
		return pref.getSortingLanguage();
	}
	
	/**
	 * Looks up a species by its NR_FILE value, not by a list position, and gives it the name in
	 * the current sorting language.
	 */
	public ArtenListeObject getObjectByPosition(String nrFile){
		return databaseHelper.getObject(nrFile, pref.getSortingLanguage());
	}
	
	public boolean hasAffiliates(String nrFile){
		int count = databaseHelper.getAffiliatesCount(nrFile);
		return count > 0;
	}

	public List<ArtenListeObject> getArtAffiliateListWithFileNr(String nrFile) {
		return databaseHelper.getArtAffiliateListWithFileNr(nrFile);
	}
	
	/**
	 * Favorites go to Couchbase as add or delete calls. In SQLite they are stored as the text flag
	 * "1" or "0" on the species row.
	 */
	public void setFavorite(String nrFile, boolean isFavorite){
		if (CouchbaseController.canCouchbase()) {
			CouchbaseController couchbaseController = FHApplication.getInstance().getCouchbaseController();
			if (isFavorite) {
				couchbaseController.addFavorite(nrFile);
			} else {
				couchbaseController.deleteFavorite(nrFile);
			}
		} else {
			databaseHelper.setFavoriteWithNrFile(nrFile, isFavorite ? "1" : "0");
		}
	}
	
	/**
	 * mode is compared with the localized R.string.familien text: an exact match gives the family
	 * list, and any other value gives the genus list. Both lists use the current sorting language.
	 */
	public List<FilterString> getFilterStrings(String mode){
		List<FilterString> family;
		if(mode.equals(context.getString(R.string.familien))){
			Language language = pref.getSortingLanguage();
			family = databaseHelper.getFamily(language);
		}else{
			Language language = pref.getSortingLanguage();
			family = databaseHelper.getGenus(language);
		}
		return family;
	}
	
	/**
	 * Returns the same result as getFilterStrings, written as one expression.
	 */
	public List<FilterString> changeFilterSorting(String mode){
		return mode.equals(context.getString(R.string.familien)) ? databaseHelper.getFamily(pref.getSortingLanguage()) : databaseHelper.getGenus(pref.getSortingLanguage());
	}
	
	/**
	 * Marks in place every filter that selectedFilters contains by equals and returns the same
	 * list. Selections already set are never cleared, and an empty selectedFilters leaves the list
	 * unchanged.
	 */
	public List<FilterString> initFilterString(List<FilterString> filters, List<FilterString> selectedFilters){
		if(selectedFilters.size() != 0){
			for(FilterString filter : filters){
				if(selectedFilters.contains(filter)){
					filter.setSelected(true);
				}
			}
		}	
		return filters;
	}
	
	public int getArtenListeWithFilter(FilterObject filterObject){
		// The empty third argument counts species under the filter without any MKS key
		// restriction.
		return databaseHelper.getArtenListeWithFilterCount(context, filterObject, "");
	}
	
	public int getArtenListeWithMKSFilter(FilterObject filterObject){
		// Uses the key string as last stored by getMultiaccessCountWithPosition, initSavedMKS or
		// getCurrentCount. If none of them ran, the count is unrestricted.
		return databaseHelper.getArtenListeWithFilterCount(context, filterObject, multiAccessKeyString);
	}
	
	public int getArtenListeWithFullFilter(FilterObject filterObject){
		// Uses fullMultiAccessKeyString, which only getCurrentFullMKSCount sets. It is empty until
		// that runs or after clearFullMKS.
		return databaseHelper.getArtenListeWithFilterCount(context, filterObject, fullMultiAccessKeyString);
	}
	
	/**
	 * Reads the general species filter from FilterManager, not either MKS filter.
	 */
	public List<ArtenListeObject> getArtenObjectsByFilter(){
		FilterObject filterObject = FilterManager.getInstance(context).getFilterObject();
		return databaseHelper.getArtenObjectsByFilter(context, filterObject, pref.getSortingLanguage(), pref.isArtenSortingByAlphabet());
	}
	
	public List<ArtenListeObject> getFavoriten() {
		List<ArtenListeObject> favoriten = null;
		// With Couchbase, only the favorite ids come from Couchbase, and the species rows for
		// those ids are still read from SQLite.
		if (CouchbaseController.canCouchbase()) {
			List<String> idsFromCouchDB = FHApplication.getInstance().getCouchbaseController().getFavoriteIds();
			favoriten = databaseHelper.getFavoritenByLanguage(pref.getSortingLanguage(), idsFromCouchDB);
		} else {
			favoriten = databaseHelper.getFavoritenByLanguage(pref.getSortingLanguage());
		}
		return favoriten;
	}

	public IntendKeyQuestion getIntendKey(int key, int id) {
		return databaseHelper.getIntendKey(key, id);
	}
	
	public ArtenListeObject getArtenObjectWithNrFile(String nrFile){
		return databaseHelper.getArtenObjectWithNrFile(nrFile);
	}

	public List<ArtenListeObject> getArtenObjectsWithIntendKey(int globalId) {
		// Species reached by a dichotomous key step are re-sorted by ListDatenUtils rather than
		// taken in database order.
		List<ArtenListeObject> objects = databaseHelper.getArtenListWithGlobalId(globalId);
		return ListDatenUtils.sortArtenList(context, objects);
	}

	public List<ArtenListeObject> changeLanguage(List<ArtenListeObject> objects) {
		// tag picks the name field, as in FRENCH → 1 → getNameFR. Any language not listed leaves
		// tag at 0, so it falls back to the German names.
		int tag = 0;
		Language language = pref.getSortingLanguage();
		switch (language) {
		case GERMAN:
			tag = 0;
			break;
		case FRENCH:
			tag = 1;
			break;
		case LATIN:
			tag = 2;
			break;

		default:
			break;
		}
		// Overwrites the display name of every passed object in place before the list is
		// re-sorted.
		for(ArtenListeObject object: objects){
			if(tag == 0) object.setName(object.getNameDE());
			else if(tag == 1) object.setName(object.getNameFR());
			else if(tag == 2) object.setName(object.getNameLatinShort());
		}
		return ListDatenUtils.sortArtenList(context, objects);
	}
	
	/**
	 * Has the same body as changeIntendKeyLanguage. Both re-read the sorting language, so a
	 * language change shows once either is called again.
	 */
	public List<IntendKey> getIntendKeysWithType(KEY_TYPE type){
		return getIntendKeysWithLanguage(type, pref.getSortingLanguage());
	}

	public List<IntendKey> changeIntendKeyLanguage(KEY_TYPE type) {
		return getIntendKeysWithLanguage(type, pref.getSortingLanguage());
	}
	
	/**
	 * The prefix decides which key rows match. For German or French sorting it follows the sorting
	 * language. For Latin sorting it follows the question language, which initLanguage sets, so a
	 * German app with Latin sorting uses "Familie" or "Gattung".
	 */
	private List<IntendKey> getIntendKeysWithLanguage(KEY_TYPE type, Language language){
		boolean isGerman = false;
		String where, startString;
		if(Language.GERMAN == language) isGerman = true;
		
		if(type.equals(KEY_TYPE.FAMILY)){
			where = Config.KATEGORIE_FAMILIE;
			
			if(Language.LATIN == language){
				if(Config.FRAGEN_NATIVE.equals(Config.FRAGEN_DT)) startString = "Familie";
				else startString = "Famille";
			}else{
				if(isGerman) startString = "Familie";
				else startString = "Famille";
			}
			
		}else{
			where = Config.KATEGORIE_GATTUNG;
			
			if(Language.LATIN == language){
				if(Config.FRAGEN_NATIVE.equals(Config.FRAGEN_DT)) startString = "Gattung";
				else startString = "Genre";
			}else{
				if(isGerman) startString = "Gattung";
				else startString = "Genre";
			}		
		}
		// The rows DatabaseHelper returns are re-sorted by ListDatenUtils for the given language.
		return ListDatenUtils.sortByLanguage(context, databaseHelper.getIntendKeys(where, startString, language));
	}
	
	/**
	 * Uses the app language rather than the sorting language. For a German app and
	 * KEY_TYPE.FAMILY, the lookup text becomes "Familie " followed by the key's Latin name.
	 */
	public int getGlobalIdWithKategorie(KEY_TYPE type, IntendKey intendKey){
		boolean isGerman = pref.isAppInGerman();
		String where, startString;
		if(type.equals(KEY_TYPE.FAMILY)){
			where = Config.KATEGORIE_FAMILIE;
			if(isGerman) startString = "Familie";
			else startString = "Famille";
		}else{
			where = Config.KATEGORIE_GATTUNG;
			if(isGerman) startString = "Gattung";
			else startString = "Genre";
		}	
		startString = startString + " " + intendKey.getnameLatin();
		return databaseHelper.getGlobalId(isGerman, where, startString);
	}

	/**
	 * Toggles the sub key in MKSService first, because the class id it returns and the sub keys it
	 * now holds drive the query in the overload below.
	 */
	public int getMultiaccessCountWithPosition(int groupPos, int childPos, boolean active){
		int classId = MKSService.getInstance().setSubKeyActive(groupPos, childPos, active);
		return getMultiaccessCountWithPosition(classId, active);
	}
	
	public int getMultiaccessCountWithPosition(int classId, boolean active){
		// Rebuilds the key SQL from all sub keys currently set in MKSService, so the stored string
		// always matches the service after this call.
		multiAccessKeyString = SqlQueryUtils.getMultiaccessCountWithSubkeys(true, MKSService.getInstance().getSubKeys());
		int multiaccessCountWithSubkeys;
		if(active){
			// On activation, DatabaseHelper also stores this class id's matching NR_FILE values in
			// multiaccessKeys, which getMultiaccessArtenListe later ranks by.
			multiaccessCountWithSubkeys = databaseHelper.getMultiaccessCountWithSubkeys(multiAccessKeyString, multiAccessFilterString, classId, multiaccessKeys);
		}else{
			// On deactivation, the class id's entry is dropped before the count, so it no longer
			// adds to any species' match count.
			multiaccessKeys.remove(classId);
			multiaccessCountWithSubkeys = databaseHelper.getMultiaccessCountWithSubkeys(multiAccessKeyString, multiAccessFilterString);
		}
		return multiaccessCountWithSubkeys;
	}
	
	/**
	 * Restores one saved class id. The key SQL is built from the saved ids, and only the map entry
	 * filled as a side effect matters here, because the returned count is discarded.
	 */
	public void initSavedMKS(int classId, List<SimpleMultiaccessKeySubObject> savedIds){
		multiAccessKeyString = SqlQueryUtils.getMultiaccessCountWithSubkeys(true, savedIds);
		databaseHelper.getMultiaccessCountWithSubkeys(multiAccessKeyString, multiAccessFilterString, classId, multiaccessKeys);
	}
	
	/**
	 * Returns nothing; it only updates fullMultiaccessKeys. The key SQL here is built fresh and
	 * not stored in fullMultiAccessKeyString.
	 */
	public void getFullMultiaccessCountWithPosition(final int classId, boolean active ){
		String SQLQueryString = SqlQueryUtils.getFullMultiaccessCountWithSubkeys(true, FullMKSService.getInstance().getActivedKeys());
		
		if(active){
			// The query uses the filter string stored before this call, and the refreshed string
			// on the next line applies to later calls.
			databaseHelper.getMultiaccessCountWithSubkeys(SQLQueryString, fullMultiAccessFilterString, classId, fullMultiaccessKeys);
			fullMultiAccessFilterString = SqlQueryUtils.getFilterString(context, FullMKSFilterManager.getInstance(context).getFilterObject());
		}else{
			fullMultiaccessKeys.remove(classId);
		}
	}

	/**
	 * Sets the sub keys in MKSService and counts with them, but leaves multiAccessKeyString and
	 * multiaccessKeys unchanged.
	 */
	public int getMultiaccessCountWithPosition(int groupPos, int childPos){
		String SQLQueryString = SqlQueryUtils.getMultiaccessCountWithSubkeys(true, MKSService.getInstance().setSubKeys(groupPos, childPos));
		return databaseHelper.getMultiaccessCountWithSubkeys(SQLQueryString, multiAccessFilterString);
	}
	
	public String getMultiaccessInfoWithPosition(int groupPos, int childPos){
		// groupPos picks the main key and childPos picks its sub key. Positions outside either
		// list make List.get throw.
		return MKSService.getInstance().getMainKeys().get(groupPos).getSubObjects().get(childPos).getName();
	}
	
	public void saveMultiaccessFilterString(){
		// A filter with no conditions produces the same text as getStandertString, and that case
		// is treated as no filter at all.
		multiAccessFilterString = SqlQueryUtils.getFilterString(context, MKSFilterManager.getInstance(context).getFilterObject());
		if(multiAccessFilterString.equals(getStandertString())){
			multiAccessFilterString = "";
			nrFileListForMKSFilter.clear();
		}else{
			// Every "*" becomes "NR_FILE", so "SELECT * FROM T WHERE …" turns into a query for the
			// matching NR_FILE values.
			nrFileListForMKSFilter = databaseHelper.getNrFileList(multiAccessFilterString.replace("*", "NR_FILE"));	
		}
	}
	
	public void saveFullMultiaccessFilterString(){
		fullMultiAccessFilterString = SqlQueryUtils.getFilterString(context, FullMKSFilterManager.getInstance(context).getFilterObject());
		if(fullMultiAccessFilterString.equals(getStandertString())){
			fullMultiAccessFilterString = "";
			nrFileListForFullMKSFilter.clear();
		}else{
			nrFileListForFullMKSFilter = databaseHelper.getNrFileList(fullMultiAccessFilterString.replace("*", "NR_FILE"));	
		}
	}
	
	/**
	 * Besides answering, this resets a stored unconditioned filter string to empty, which
	 * getFilterCount and getCurrentCount then see as no filter.
	 */
	public boolean isMultiAccessFilterActive(){
		boolean active = false;
		if(getStandertString().equals(multiAccessFilterString)) {
			multiAccessFilterString = "";
		} else if(multiAccessFilterString.length() > 0){
			active = true;
		}
		return active;
	}
	
	/**
	 * The base query depends on Config.APP_FILE_DATA_NATIVE, so it changes with the app language.
	 * It includes a trailing space, and equals only matches that exact text.
	 */
	private String getStandertString(){
		return String.format("SELECT * FROM %s ", Config.APP_FILE_DATA_NATIVE);
	}
	
	public boolean isFullMultiAccessFilterActive(){
		// Unlike isMultiAccessFilterActive, this check leaves the stored string unchanged.
		return !fullMultiAccessFilterString.equals(getStandertString()) && fullMultiAccessFilterString.length() > 0;
	}

	public List<ArtenListeObject> getMultiaccessArtenListe(){
		// Species are ranked by how many active keys they match, and the NR_FILE list restricts
		// them to the filter when it is non-empty.
		return ListDatenUtils.sortArtenListByMKS(context, databaseHelper.getMultiaccessArtenListe(pref.getSortingLanguage(), getMatchingCount(multiaccessKeys), nrFileListForMKSFilter));
	}
	
	// Counts for each nrFile how many of the active keys it matches
	private Map<String, Integer> getMatchingCount(Map<Integer, List<String>> keys){
		Map<String, Integer> matchingCount = new HashMap<String, Integer>();
		// With {3: [A, B], 7: [B]}, the result is {A: 1, B: 2}. An NR_FILE listed twice under one
		// key is counted twice.
		for (Map.Entry<Integer, List<String>> entry : keys.entrySet()) {
			List<String> nrFiles = entry.getValue();
			for(String nrFile : nrFiles){
				if(matchingCount.containsKey(nrFile)){
					matchingCount.put(nrFile, matchingCount.get(nrFile)+1);
				}else{
					matchingCount.put(nrFile, 1);
				}
			}
		}
		return matchingCount;
	}

	public List<ArtenListeObject> getFullMultiaccessArtenListe(){
		// Same as getMultiaccessArtenListe but over the full-MKS map and filter list.
		return ListDatenUtils.sortArtenListByMKS(
				context, 
				databaseHelper.getMultiaccessArtenListe(
						pref.getSortingLanguage(), 
						getMatchingCount(fullMultiaccessKeys), 
						nrFileListForFullMKSFilter));
	}

	/**
	 * Names follow the sorting language on every rebuild, so a language change only needs the list
	 * rebuilt.
	 */
	public List<ArtenListeObject> changeMultiaccessArtenListeLanguage() {
		return getMultiaccessArtenListe();
	}
	
	public List<ArtenListeObject> changeFullMultiaccessArtenListeLanguage() {
		return getFullMultiaccessArtenListe();
	}

	public int getMultiaccessKeyCount() {
		int keySize = multiaccessKeys.size();
		// The filter counts as one extra criterion: two active keys and a non-empty NR_FILE list
		// give 3.
		return nrFileListForMKSFilter.size() == 0 ? keySize : keySize+1;
	}
	
	public int getFullMultiaccessKeyCount(){
		// Counts the active keys in FullMKSService rather than the size of fullMultiaccessKeys.
		int keySize = FullMKSService.getInstance().getActivedKeys().size();
		return nrFileListForFullMKSFilter.size() == 0 ? keySize : keySize+1;
	}

	public List<Integer> getSavedMultiaccessIds() {
		// Parses the ids written by setLastCalledKey. An empty preference gives whatever
		// Utils.toListArray returns for "".
		return Utils.toListArray(pref.getString(Config.MULTIACCESS_KEYS, ""));
	}
	
	public int getMKSCount(){
		return multiAccessKeyString.length() == 0 ? DatenHolder.countMKS : databaseHelper.getCount(multiAccessKeyString);
	}
	
	public int getFullMKSCount(){
		return fullMultiAccessKeyString.length() == 0 ? DatenHolder.countMKS : databaseHelper.getCount(fullMultiAccessKeyString);
	}
	
	public int getFilterCount(int count){
		// Without a filter, the caller's count is returned unchanged. Otherwise the filter query
		// is turned into a count by replacing "*" with "COUNT(*)".
		return multiAccessFilterString.length() == 0 ? count : databaseHelper.getCount(multiAccessFilterString.replace("*", "COUNT(*)"));
	}
	
	public void clearMultiAccessKeys(){
		// Leaves the filter string, the NR_FILE list and MKSService untouched.
		multiAccessKeyString = "";
		multiaccessKeys.clear();
	}
	
	public void clearFilter(){
		FilterManager.getInstance(context).initFilter();
	}
	
	public void clearMultiAccessFilter(){
		// Resets the stored filter state, the filter manager and MKSService's keys, so the simple
		// MKS starts over completely.
		multiAccessFilterString = "";
		nrFileListForMKSFilter.clear();
		MKSFilterManager.getInstance(context).initFilter();
		MKSService.getInstance().initKeys();
	}
	
	public void clearFullMultiAccessFilter(){
		// Full-MKS counterpart of clearMultiAccessFilter. It leaves fullMultiaccessKeys and
		// fullMultiAccessKeyString as they are.
		fullMultiAccessFilterString = "";
		nrFileListForFullMKSFilter.clear();
		FullMKSFilterManager.getInstance(context).initFilter();
		FullMKSService.getInstance().initKeys();
	}
	
	public int getCurrentCount(){
		// Both strings are rebuilt from the current service and filter manager, so the result
		// never depends on older stored values.
		multiAccessKeyString = SqlQueryUtils.getMultiaccessCountWithSubkeys(true, MKSService.getInstance().getSubKeys());
		multiAccessFilterString = SqlQueryUtils.getFilterString(context, MKSFilterManager.getInstance(context).getFilterObject());
		String temp = "SELECT * FROM " + Config.APP_FILE_DATA_NATIVE + " ";
		// The text built here is the same as getStandertString(): a filter without conditions is
		// treated as no filter.
		if(multiAccessFilterString.equals(temp)){
			multiAccessFilterString = "";
		}
		if(multiAccessFilterString.length() == 0){
			return databaseHelper.getCount(multiAccessKeyString);
		}else if(multiAccessKeyString.length() == 0){
			return databaseHelper.getCount(multiAccessFilterString.replace("*", "COUNT(*)"));
		}else{
			String sql = SqlQueryUtils.getMKSQuery(multiAccessKeyString.replace("COUNT(*)", "*"), multiAccessFilterString);
			return databaseHelper.getCount(sql);
		}		
	}

	public void saveQuestion(List<IntendKeyQuestion> objects) {
		// The question list and its bookmarks are stored as two separate strings, and
		// getSavedQuestion reads both back.
		pref.saveString(Config.QUESTION, Utils.toString(objects));
		pref.saveString(Config.BOOKMARK, Utils.getBookmarkString(objects));
	}

	public List<IntendKeyQuestion> getSavedQuestion() {
		return databaseHelper.getSavedIntendKeyQuestion( Utils.toListArray(pref.getString(Config.QUESTION, "")),
				Utils.toListArray(pref.getString(Config.BOOKMARK, "")));
	}

	public void deleteBeobachtung(String id) {
		// The photo file names are looked up by id and the files deleted before the observation
		// row is removed. Both steps use SQLite regardless of canCouchbase().
		List<String> fileNames = databaseHelper.getPhotoWithTimStamp(id);
		deletePhotos(fileNames);
		databaseHelper.deleteBeobachtungWithId(id);
	}
	
	public List<MultiAccessKey> getMultiAccessList(){
		HashMap<Integer, MultiAccessKey> keyMap = FullMKSService.getInstance().getKeyMap();
		// The key map belongs to FullMKSService and is cleared here so that DatabaseHelper can
		// fill it again while building the list.
		keyMap.clear();
		return databaseHelper.getMultiAccessList(keyMap);
	}
	
	public int getCurrentFullMKSCount(){
		// Like getCurrentCount but for the full MKS. It stores the id-based key SQL, and it has no
		// step that resets an unconditioned filter string.
		List<String> keys = FullMKSService.getInstance().getActivedKeys();
		String sql = SqlQueryUtils.getFullMultiaccessCountWithIds(true, keys);
		fullMultiAccessKeyString = sql;
		fullMultiAccessFilterString = SqlQueryUtils.getFilterString(context, FullMKSFilterManager.getInstance(context).getFilterObject());
		
		if(fullMultiAccessFilterString.length() == 0){
			return databaseHelper.getCount(fullMultiAccessKeyString);
		}else if(fullMultiAccessKeyString.length() == 0){
			return databaseHelper.getCount(fullMultiAccessFilterString.replace("*", "COUNT(*)"));
		}else{
			sql = SqlQueryUtils.getMKSQuery(sql.replace("COUNT(*)", "*"), fullMultiAccessFilterString);
			return databaseHelper.getCount(sql);
		}
	}

	public int getCurrentFullMKSCountWithKey(int classId) {
		// A copy of the active keys is made so the extra classId is counted without being added to
		// FullMKSService. Only the filter string is stored, not the key SQL.
		List<String> keys = new ArrayList<String>();
		keys.addAll(FullMKSService.getInstance().getActivedKeys());
		keys.add(Integer.valueOf(classId).toString());
		String sql = SqlQueryUtils.getFullMultiaccessCountWithIds(true, keys);
		fullMultiAccessFilterString = SqlQueryUtils.getFilterString(context, FullMKSFilterManager.getInstance(context).getFilterObject());

		if(fullMultiAccessFilterString.length() == 0){
			return databaseHelper.getCount(sql);
		}else if(sql.length() == 0){
			return databaseHelper.getCount(fullMultiAccessFilterString.replace("*", "COUNT(*)"));
		}else{
			sql = SqlQueryUtils.getMKSQuery(sql.replace("COUNT(*)", "*"), fullMultiAccessFilterString);
			return databaseHelper.getCount(sql);
		}
	}

	public void clearFullMKS(){
		// Clears the full-MKS keys and key SQL, but leaves its filter string and filter manager
		// unchanged.
		fullMultiaccessKeys.clear();
		fullMultiAccessKeyString = "";
		FullMKSService.getInstance().initKeys();
	}
	
	public void setLastCalledKey(boolean isFullKey) {
		// Records which MKS variant was used last and saves its keys and filter, so the same
		// variant can be restored later.
		if(isFullKey){
			pref.saveString(Config.LAST_CALLED_KEYS, Config.FULL_MKS_KEYS);
			pref.saveString(Config.FULL_MKS_KEYS, Utils.getString(FullMKSService.getInstance().getActivedKeys()));
			SerializeService.saveFilter(context, FullMKSFilterManager.getInstance(context), FilterMode.FULL_MKS);
		}else{
			pref.saveString(Config.LAST_CALLED_KEYS, Config.MULTIACCESS_KEYS);
			if(multiaccessKeys.size() > 0){
				// The simple variant stores the whole class-id map, or an empty string when no key
				// is active.
				pref.saveString(Config.MULTIACCESS_KEYS, Utils.toString(multiaccessKeys));
			}else{
				pref.saveString(Config.MULTIACCESS_KEYS, "");
			}
			SerializeService.saveFilter(context, MKSFilterManager.getInstance(context), FilterMode.MKS);
		}
	}
	
	public String getLastCalledKey(){
		return pref.getString(Config.LAST_CALLED_KEYS, "");
	}
	
	public void initFullMKS(){
		// Restores the ids saved by setLastCalledKey, marks them active in FullMKSService and
		// rebuilds fullMultiaccessKeys from them.
		List<String> ids = Utils.toArray(pref.getString(Config.FULL_MKS_KEYS, ""));
		FullMKSService.getInstance().setKeys(ids);
		initSavedFullMKS(ids);
	}
	
	public void initSavedFullMKS(List<String> ids) {
		List<String> activeIds = new ArrayList<String>();
		// The id set grows on each pass: for [a, b, c] the queries use [a], then [a, b], then [a,
		// b, c], and each result is stored under the id just added. A non-numeric id makes
		// Integer.valueOf throw.
		for(String id: ids){
			activeIds.add(id);
			String sql = SqlQueryUtils.getFullMultiaccessCountWithSubkeys(true, activeIds);
			databaseHelper.getMultiaccessCountWithSubkeys(sql, fullMultiAccessFilterString, Integer.valueOf(id), fullMultiaccessKeys);
		}
	}
	
	public void addPhotoToDB(String timeStamp, String fileName){
		databaseHelper.addPhoto(timeStamp,  fileName);
	}
	
	public List<ImageInSD> getImagesInSD(BeobachtungListeObject observation) {
		// Never returns null. Missing image names give an empty list.
		List<ImageInSD> images = new ArrayList<ImageInSD>();
		List<String> fileNames = observation.getImageNames();
		if(fileNames != null){
			for(String fileName: fileNames){
				images.add(new ImageInSD(fileName));
			}
			return images;
		}else{
			return images;
		}
	}
	
	public void deletePhotoWithTimeStamp(String id){
		databaseHelper.deletePhotoWithTimeStamp(id);
	}

	public void addBeobachtung(Context context, BeobachtungListeObject object,
			String comment, List<FHImage> images, String abondance, String phoenologie,
			String determinavit, String introduit, String presence,
			String tyTemoin, String xyType, String verifiedBy, String fundOrt, String bemerkung,
			double lat_ch, double lon_ch, double altitude, double accuracy) {
		// The monitoring date serves as the observation's time stamp.
		long timeStamp = object.getMonitoringDate();
		// Swiss LV03 coordinates are converted to WGS84 with the longitude passed first. Index 0
		// and index 1 of the result are then passed on as the WGS84 latitude and longitude.
		double[] coordinates_wgs = CoordinateConverter.LV03toWGS84(lon_ch, lat_ch, altitude);
		List<String> imageNames = new ArrayList<String>();
		// Only images that isImageInSD reports are recorded by file name.
		for (FHImage image : images){
			if(image.isImageInSD()){
				imageNames.add(image.getFileName());
			}
		}
		if (CouchbaseController.canCouchbase()) {
			FHApplication.getInstance().getCouchbaseController().addBeobachtung(context, object.getSerialNumber(), object.getNrFile(), object.getNameDE(),
					object.getNameFR(), comment, lat_ch, lon_ch, altitude, accuracy, timeStamp, abondance, phoenologie,
					determinavit, introduit, presence, tyTemoin, xyType, verifiedBy, fundOrt, bemerkung, coordinates_wgs[0], coordinates_wgs[1],
					object.getFileName(), object.getTaxonId(), object.getNameFullLatin(), object.getNameShortLatin(), imageNames, false, false);
		} else {
			// In SQLite the new row id is cast to int and used to link the image names to the
			// observation.
			int beobachtungId = (int) databaseHelper.addBeobachtung(object.getNrFile(), object.getNameDE(), object.getNameFR(), comment, object.getFamily(),
					lat_ch, lon_ch, altitude, accuracy, timeStamp, abondance, phoenologie,
					determinavit, introduit, presence, tyTemoin, xyType, verifiedBy, fundOrt, bemerkung,
					coordinates_wgs[0], coordinates_wgs[1]);
			databaseHelper.addFotoForBeobachtung(beobachtungId, imageNames);
		}
	}

	/**
	 * Same flow as addBeobachtung, but it also passes the observation's id and its export flags,
	 * so an update keeps its export state.
	 */
	public void updateBeobachtung(Context context, BeobachtungListeObject object,
			String comment, List<FHImage> images, String abondance, String phoenologie,
			String determinavit, String introduit, String presence,
			String tyTemoin, String xyType, String verifiedBy, String fundOrt, String bemerkung,
			double lat_ch, double lon_ch, double altitude, double accuracy) {
		long timeStamp = object.getMonitoringDate();
		
		double[] coordinates_wgs = CoordinateConverter.LV03toWGS84(lon_ch, lat_ch, altitude);
		
		Log.i(TAG, "Update Beobachtung, lat_ch: " + lat_ch + ", lon_ch: " + lon_ch + ", lat_wgs: " + coordinates_wgs[0] + ", lon_wgs:" + coordinates_wgs[1]
				+ ", nr_file: " + object.getNrFile() + ", id: " + object.getId() + ", accuracy " + accuracy);
		List<String> imageNames = new ArrayList<String>();
		for (FHImage image : images){
			if(image.isImageInSD()){
				// With Couchbase the image names are stored with the observation, not in the SQLite database
				if (!CouchbaseController.canCouchbase()) {
					// Each photo is added under the observation's id, and the names are linked
					// again by addFotoForBeobachtung below.
					databaseHelper.addPhoto(object.getId(), image.getFileName());
				}
				imageNames.add(image.getFileName());
			}
		}
		if (CouchbaseController.canCouchbase()) {
			FHApplication.getInstance().getCouchbaseController().updateBeobachtung(context, object.getSerialNumber(), object.getNrFile(), object.getNameDE(),
					object.getNameFR(), comment, abondance, phoenologie,
					determinavit, introduit, presence, tyTemoin, xyType, verifiedBy, fundOrt, bemerkung, timeStamp, object.getId(),
					lat_ch, lon_ch, coordinates_wgs[0], coordinates_wgs[1], altitude, accuracy, object.getFileName(), object.getTaxonId(),
					object.getNameFullLatin(), object.getNameShortLatin(), imageNames, object.isExported(), object.isInfoExported());
		} else {
			int id = databaseHelper.updateBeobachtung(object.getNrFile(), object.getNameDE(), object.getNameFR(), object.getFamily(), comment,
					abondance, phoenologie, determinavit, introduit, presence, tyTemoin, xyType, verifiedBy, fundOrt, bemerkung,
					timeStamp, object.getId(), lat_ch, lon_ch, coordinates_wgs[0], coordinates_wgs[1], altitude, accuracy);
			// Links the image names under the id that updateBeobachtung returns.
			databaseHelper.addFotoForBeobachtung(id, imageNames);
		}
	}

	public void deletePhotos(List<String> photoNames) {
		// Deletes only the image files; it makes no database change.
		for(String image: photoNames){
			FileUtils.deleteImageInSD(context, image);
		}
	}

	public void setBeobachtungenExported(List<BeobachtungListeObject> beobachtungen, boolean isBeobachtungMode) {
		// Each observation is marked exported one at a time, in Couchbase or in SQLite.
		// isBeobachtungMode is passed on to choose what the export means.
		if (CouchbaseController.canCouchbase()) {
			CouchbaseController controller = FHApplication.getInstance().getCouchbaseController();
			for (BeobachtungListeObject beobachtung : beobachtungen) {
				controller.exportBeobachtung(beobachtung.getId(), isBeobachtungMode);
			}
		} else {
			for (BeobachtungListeObject beobachtung : beobachtungen) {
				databaseHelper.exportBeobachtung(beobachtung.getId(), isBeobachtungMode);
			}
		}
	}

	public boolean isAppInGerman() {
		return pref.isAppInGerman();
	}
	
	public void initAppLanguage(){
		// Applies the stored app language to the locale first and then resets the
		// language-dependent Config fields.
		boolean isGerman = pref.isAppInGerman();
		ActivityUtils.initAppLanguage(context, isGerman);
		Log.d(TAG, "App language in german: " + isGerman);
		initLanguage(isGerman);
	}
	
	public void setAppLanguage(boolean isGerman){
		ActivityUtils.initAppLanguage(context, isGerman);
		// Saves the choice to both the app-language and the current-language preferences before
		// the Config fields are reset.
		pref.setAppInGerman(isGerman);
		pref.setCurrentLanguage(isGerman);
		Log.d(TAG, "Set app language in german: " + isGerman + ", " + context.getPackageName());
		initLanguage(isGerman);
	}
	
	private void initLanguage(boolean isGerman){
		// Rewrites shared static Config fields. Later SQL, the standard query in getStandertString
		// and the HTML, CSV and graphics names all follow the language set here.
		Config.HTML_INFO_NATIVE = isGerman ? Config.HTML_INFO_DE : Config.HTML_INFO_FR;
		Config.HTML_INTROSUCTION_NATIVE = isGerman ? Config.HTML_INTROSUCTION_DE : Config.HTML_INTROSUCTION_FR;
		Config.HTML_IMPRESSUM_NATIVE = isGerman ? Config.HTML_IMPRESSUM_DE : Config.HTML_IMPRESSUM_FR;
		
		Config.APP_FILE_DATA_NATIVE = isGerman ? Config.APP_FILE_DATA_DE : Config.APP_FILE_DATA_FR;
		Config.VERNACULAR_NAME_NATIVE = isGerman ? Config.VERNACULAR_NAME_DE : Config.VERNACULAR_NAME_FR;
		Config.GENUS_NATIVE_NAME = isGerman ? Config.GENUS_DE : Config.GENUS_FR;
		Config.FAMILY_NATIVE_NAME = isGerman ? Config.FAMILY_DE : Config.FAMILY_FR;			
		Config.TITLE_NATIVE = isGerman ? Config.TITLE_DE : Config.TITLE_FR;
		Config.ClassNameNative = isGerman ? Config.ClassNameG : Config.ClassNameF;
		Config.FRAGEN_NATIVE = isGerman ? Config.FRAGEN_DT : Config.FRAGEN_FR;
		Config.DESCRIPTION_NATIVE = isGerman ? Config.DESCRIPTION_ALL : Config.DESCRIPTION_FRA;
		Config.GLOSSARY_NATIVE = isGerman ? Config.GLOSSARY_DE : Config.GLOSSARY_FR;
		
		Config.ClassNameG_Supplement_Native = isGerman ? Config.ClassNameG_Supplement : Config.ClassNameF_Supplement;
		
		Config.GRAFIK_HOEHENSTUFEN_THUMB_NATIVE = isGerman ? Config.GRAFIK_HOEHENSTUFEN_THUMB_DE
				: Config.GRAFIK_HOEHENSTUFEN_THUMB_FR;
		Config.GRAFIK_HOEHENSTUFEN_NATIVE = isGerman ? Config.GRAFIK_HOEHENSTUFEN_DE
				: Config.GRAFIK_HOEHENSTUFEN_FR;
		
		Config.CSV_TITLE_INFO_NATIVE = isGerman
				? Config.CSV_TITLE_INFO_DE
				: Config.CSV_TITLE_INFO_FR;
		Config.CSV_TITLE_EMAIL_NATIVE = isGerman
				? Config.CSV_TITLE_EMAIL_DE
				: Config.CSV_TITLE_EMAIL_FR;
	}

	public Map<String, List<IFKey>> getIFKeys() {
		// Builds one list per observation form category, keyed by the category code. The second
		// argument passed to getIFKeys is either a sort column or null.
		Map<String, List<IFKey>> ifKeys = new HashMap<String, List<IFKey>>();
		ifKeys.put(Config.CODE_CAT_ABONDANCE, databaseHelper.getIFKeys(Config.CODE_CAT_ABONDANCE, Config.CAT_ABONDANCE));
		ifKeys.put(Config.CODE_CAT_PHENOLOGIE, databaseHelper.getIFKeys(Config.CODE_CAT_PHENOLOGIE, null));
		ifKeys.put(Config.CODE_DETERMINAVIT_CF, databaseHelper.getIFKeys(Config.CODE_DETERMINAVIT_CF, Config.SORT));
		ifKeys.put(Config.CODE_INTRODUIT, databaseHelper.getIFKeys(Config.CODE_INTRODUIT, Config.SORT));
		ifKeys.put(Config.CODE_PRESENCE, databaseHelper.getIFKeys(Config.CODE_PRESENCE, Config.TRI));
		ifKeys.put(Config.CODE_TY_TEMOIN, databaseHelper.getIFKeys(Config.CODE_TY_TEMOIN, Config.TRI));
		return ifKeys;
	}

	public int getSpinnerPosition(Map<String, List<IFKey>> ifKeys, String table, String value) {
		// Returns the index of the first key whose value equals value, or 0 when none matches. A
		// table missing from the map makes the loop throw.
		List<IFKey> keys = ifKeys.get(table);
		for(IFKey key: keys){
			if(key.getValue().equals(value)){
				return keys.indexOf(key);
			}
		}
		return 0;
	}

	public boolean isOrderByDate() {
		return pref.isOrderByDate();
	}

	public void setOrderByDate(boolean orderByDate) {
		pref.setOrderByDate(orderByDate);
	}

	public int getBeobachtungenCount() {
		// With Couchbase the count comes from the controller, otherwise from SQLite.
		int observationCount = CouchbaseController.canCouchbase() ? FHApplication.getInstance().getCouchbaseController().getObservationCount() :
			databaseHelper.getBeobachtungenCount();

		return observationCount;
	}

	public void saveUserDaten(String name, String firstName,
			String street, String zipCode, String city, String country, String email,
			String tel) {
		// Config.USER_NAME is also written by saveElviNixUserDaten, so each of the two methods
		// overwrites the name the other one saved.
		pref.saveString(Config.USER_NAME, name);
		pref.saveString(Config.USER_FIRST_NAME, firstName);
		pref.saveString(Config.USER_STREET, street);
		pref.saveString(Config.USER_ZIP_CODE, zipCode);
		pref.saveString(Config.USER_CITY, city);
		pref.saveString(Config.USER_COUNTRY, country);
		pref.saveString(Config.USER_EMAIL, email);
		pref.saveString(Config.USER_TEL, tel);
	}

	public void saveElviNixUserDaten(String username, String password) {
		pref.saveString(Config.USER_NAME, username);
		pref.saveString(Config.PASSWORD, password);
	}
	
	public String getElviNixUsername(){
		return pref.getString(Config.USER_NAME, "");
	}
	
	public String getElviNixPassword(){
		return pref.getString(Config.PASSWORD, "");
	}
	
	private boolean isPrefStringNull(String key){
		// Returns true for a missing or empty value.
		return pref.getString(key, "").length() == 0 ? true : false;
	}
	
	public boolean checkUserDaten() {
		// A true result means the username or the password is missing.
		return isPrefStringNull(Config.USER_NAME) || isPrefStringNull(Config.PASSWORD);
	}

	public String getExportFileName() {
		// Config.CSV_BEOBACHTUNGEN_NAME is a format pattern that receives the user's name, first
		// name and the current time in milliseconds.
		return String.format(Config.CSV_BEOBACHTUNGEN_NAME, 
				pref.getString(Config.USER_NAME, ""), 
				pref.getString(Config.USER_FIRST_NAME, ""), 
				System.currentTimeMillis());
	}
	
	public boolean checkDeleteAlert(boolean isBeobachtungMode){
		// Defaults to true, so the delete alert shows until the preference is set.
		return pref.getBoolean(isBeobachtungMode ? Config.DELETE_BEOBACHTUNG : Config.DELETE_MELDUNG, true);
	}

	public String getLastFundort() {
		return pref.getString(Config.LAST_FUNDORT, "");
	}

	public void saveLastFundort(String ort) {
		pref.saveString(Config.LAST_FUNDORT, ort);
	}

	public List<MultiAccessKey> getFullMKSProtokoll() {
		return databaseHelper.getMKSProtokoll(FullMKSService.getInstance().getActivedKeys(), true);
	}
	
	/**
	 * Find species in MKS: the sub keys the species holds become the simple key's selection, without
	 * a filter, as LoadMKS restores saved ids. Returns the count of species with these keys.
	 */
	public int initMKSWithArt(String nrFile){
		// The filter is cleared before the keys, because clearMultiAccessFilter also resets
		// MKSService's keys and the species' keys are then set on a fresh state.
		clearMultiAccessFilter();
		clearMultiAccessKeys();
		// These are the multi-access ids attached to the species.
		List<Integer> ids = databaseHelper.getMultiaccessIdsWithNrFile(nrFile);
		MKSService mksService = MKSService.getInstance();
		// Rebuilds the key list before any id is marked active.
		mksService.initKeys(context);
		for(int id : ids){
			mksService.setSubKeyActive(id, true);
		}
		// Passes the same ids again so the service's key list reflects them, as when saved ids are
		// restored.
		mksService.initKeys(context, ids);
		// getCurrentCount rebuilds the key SQL and filter SQL from the new state, so the stored
		// strings match the selection made here.
		return getCurrentCount();
	}
	
	public List<MultiAccessKey> getMKSProtokoll(){
		// The false flag picks the simple-MKS log, and getFullMKSProtokoll passes true.
		return databaseHelper.getMKSProtokoll(MKSService.getInstance().getActivedKeys(), false);
	}

	public List<IntendKeyQuestion> getDichotomKeys(String serialNumber) {
		return databaseHelper.getDichotomKeys(serialNumber);
	}

	public List<Glossary> getGlossary() {
		return databaseHelper.getGlossary();
	}
	
	public Glossary getGlossaryById(String id){
		return databaseHelper.getGlossaryById(id);
	}
	
	public List<Glossary> getGlossaryByName(String name){
		return databaseHelper.getGlossaryByName(name);
	}

	public List<BeobachtungListeObject> getAllBeobachtungen(ListMode mode, boolean isBeobachtungMode) {
		Language language = pref.getSortingLanguage();
		// The sorting language is passed to either store so names come out in that language.
		return CouchbaseController.canCouchbase() ?
				FHApplication.getInstance().getCouchbaseController().getObservations(context, language, mode, isBeobachtungMode) :
				databaseHelper.getAllBeobachtungen(mode, isBeobachtungMode, language);
	}

	public List<String> getImages(String nrFile) {
		return databaseHelper.getImagesFilenames(nrFile);
	}

	public void setArtenSortingByAlphabet(boolean isAlphabet) {
		pref.setArtenSortingByAlphabet(isAlphabet);
	}

	public void setBeobachtungElviNixExported(String id) {
		if (CouchbaseController.canCouchbase()) {
			// Marks the observation exported with the flag false, the same flag that
			// setBeobachtungenExported passes when isBeobachtungMode is false.
			FHApplication.getInstance().getCouchbaseController().exportBeobachtung(id, false);
		} else {
			databaseHelper.exportBeobachtung(id, false);
		}
	}

	public int getElviNixId(){
		// Returns 0 when nothing is stored. The person id and default project getters below use
		// the same default.
		return pref.getInt(Config.ELVINIX_ID, 0);
	}

	public void setElviNixId(int id) {
		pref.saveInt(Config.ELVINIX_ID, id);
	}
	
	public int getElviNixPersionId(){
		return pref.getInt(Config.ELVINIX_PERSION_ID, 0);
	}

	public void setElviNixPersionId(int id) {
		pref.saveInt(Config.ELVINIX_PERSION_ID, id);
	}

	public int getElviNixDefaultProject() {
		return pref.getInt(Config.ELVINIX_DEFAULT_PROJECT, 0);
	}
	
	public void setElviNixDefaultProject(int id) {
		pref.saveInt(Config.ELVINIX_DEFAULT_PROJECT, id);
	}

	public String getElviNixWebUsername(){
		return pref.getString(Config.ELVINIX_USER_NAME, "");
	}
	
	public void setElviNixWebUsername(String name) {
		pref.saveString(Config.ELVINIX_USER_NAME, name);
	}

	public MKSPopupObject getMKSPopupObject(SimpleMultiaccessKeySubObject mksObject) {
		// The popup combines the sub key's name with its supplement text and image file names,
		// fetched with two separate queries.
		String supplement = databaseHelper.getMKSPopupObjectSupplement(mksObject);
		List<String> filenames = databaseHelper.getMKSPopupObjectImages(mksObject);
		MKSPopupObject object = new MKSPopupObject();
		object.setName(mksObject.getName());
		object.setSupplement(supplement);
		object.setFilenames(filenames);
		return object;
	}

	public int getEinfaceModusCount() {
		return databaseHelper.getEinfaceModusCount();
	}

	public int getProfilModusCount() {
		return databaseHelper.getProfilModusCount();
	}

	public void showMKSResult(Context context, boolean profilKey) {
		// Saves the chosen variant's keys and filter before starting the result list, so the list
		// activity can read them back.
		setLastCalledKey(profilKey);
		if(profilKey){
			ActivityUtils.startMKSArtenListActivity(context, Config.FULL_MKS_FILTER);
		}else{
			ActivityUtils.startMKSArtenListActivity(context, Config.MKS_FILTER);
		}
	}

	public void initSavedMKSFilterObject() {
		// Only recomputes the stored filter string. It neither resets an unconditioned string nor
		// rebuilds nrFileListForMKSFilter, which saveMultiaccessFilterString does.
		multiAccessFilterString = SqlQueryUtils.getFilterString(context, MKSFilterManager.getInstance(context).getFilterObject());
	}

	public boolean isSavingOriginalPhotoActive() {
		return pref.isSavingOriginalPhotoActive();
	}

	public void setSavingOriginalPhotoActive(boolean active) {
		pref.setSavingOriginalPhotoActive(active);
	}

	public boolean isSavingOriginalPhotoDialogShowed() {
		return pref.isSavingOriginalPhotoDialogShowed();
	}

	public void setSavingOriginalPhotoDialogShowed() {
		// The flag is only ever set to true here, so the dialog is shown once.
		pref.setSavingOriginalPhotoDialogShowed(true);
	}
}
