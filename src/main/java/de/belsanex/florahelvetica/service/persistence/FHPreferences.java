/*
 * Wraps the app's private SharedPreferences file named by Config.PERF_NAME behind typed getters
 * and setters for sorting, purchase flags, UI language, sync and photo options. A single editor is
 * created in the constructor and reused for every write. Each save method puts a value and commits
 * at once, so each setter writes synchronously before it returns. Getters read straight from prefs
 * with a fixed default per key, so a key that was never written yields that default.
 */
package de.belsanex.florahelvetica.service.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import de.belsanex.florahelvetica.config.Config;

public class FHPreferences {
	/**
	 * The sorting language is stored as an int code: GERMAN 0, FRENCH 1, LATIN 2.
	 * getSortingLanguage maps these codes back, so changing the numbers would misread values that
	 * are already stored.
	 */
	private static final String SORTING_LANGUAGE_ARTENLISTE = "SORTING_LANGUAGE_ARTENLISTE";
	private static final int GERMAN = 0;
	private static final int FRENCH = 1;
	private static final int LATIN = 2;
	
	private static final String SORTING_ORDER_ARTENLISTE = "SORTING_ORDER_ARTENLISTE";
	private static final String APP_IN_GERMAN = "APP_IN_GERMAN";
	private static final String ORDER_BY_DATE = "ORDER_BY_DATE";
	private static final String BILLING_PROFI_KEY = "BILLING_PROFI_KEY";
	private static final String BILLING_FRENCH = "BILLING_FRENCH";
	private static final String BILLING_GERMAN = "BILLING_GERMAN";
    private static final String CURRENT_LANGUAGE = "CURRENT_LANGUAGE";
    private static final String SYNC = "SYNC";
    private static final String WIFI_SYNC = "WIFI_SYNC";
    private static final String ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    private static final String ORIGINAL_PHOTOS_DIALOG = "ORIGINAL_PHOTOS_DIALOG";

    private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	/**
	 * All saves go through the one editor obtained here; the lint warning about an uncommitted
	 * edit is suppressed because every save method calls commit.
	 */
	@SuppressLint("CommitPrefEdits")
	public FHPreferences(Context context){
		super();
		prefs = context.getSharedPreferences(Config.PERF_NAME, Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}
	
	public void setSortingByGerman() {
		saveInt(SORTING_LANGUAGE_ARTENLISTE, GERMAN);
	}
	
	public void setSortingByFrench() {
		saveInt(SORTING_LANGUAGE_ARTENLISTE, FRENCH);
	}
	
	public void setSortingByLatin() {
		saveInt(SORTING_LANGUAGE_ARTENLISTE, LATIN);
	}
	
	/**
	 * Maps the stored code back to Language; a missing key or an unknown code such as 7 gives
	 * GERMAN.
	 */
	public Language getSortingLanguage() {
		try {
			switch (getInt(SORTING_LANGUAGE_ARTENLISTE, GERMAN)) {
			case GERMAN:
				return Language.GERMAN;
			case FRENCH:
				return Language.FRENCH;
			case LATIN:
				return Language.LATIN;
			default:
				return Language.GERMAN;
			}
        } catch (Throwable tr){
            return Language.GERMAN;
        }
	}
	
	public void setArtenSortingByAlphabet(boolean isAlphabet) {
		saveBoolean(SORTING_ORDER_ARTENLISTE, isAlphabet);
	}
	
	/**
	 * Defaults to true, so alphabetical order applies until a value is stored.
	 */
	public boolean isArtenSortingByAlphabet() {
		return getBoolean(SORTING_ORDER_ARTENLISTE, true);
	}
	
	public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
	
	public void setProfiKeyPurchased() {
		saveBoolean(BILLING_PROFI_KEY, true);
	}
	
	public boolean isProfiKeyPurchased() {
        return getBoolean(BILLING_PROFI_KEY, false);
	}
	
	public void setFrenchPurchased() {
		saveBoolean(BILLING_FRENCH, true);
	}
	
	public boolean isFrenchPurchased() {
        return getBoolean(BILLING_FRENCH, false);
	}
	
	public void setGermanPurchased() {
		saveBoolean(BILLING_GERMAN, true);
	}
	
	public boolean isGermanPurchased() {
        return getBoolean(BILLING_GERMAN, false);
	}
	
	/**
	 * Also seeds the sorting language from the app language, but only when none is stored yet. A
	 * first call with false stores FRENCH (1), and later calls leave an existing choice alone.
	 */
	public void setAppInGerman(boolean isGerman) {
		saveBoolean(APP_IN_GERMAN, isGerman);
		if(!prefs.contains(SORTING_LANGUAGE_ARTENLISTE))
			saveInt(SORTING_LANGUAGE_ARTENLISTE, isGerman ? GERMAN : FRENCH);
	}
	
	public boolean isAppInGerman() {
        // With nothing stored the app counts as German.
        return getBoolean(APP_IN_GERMAN, true);
	}
	
	public void setOrderByDate(boolean isOrderByDate) {
		saveBoolean(ORDER_BY_DATE, isOrderByDate);
	}
	
	public boolean isOrderByDate() {
        return getBoolean(ORDER_BY_DATE, false);
	}
	
	public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
    
    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

	public void saveLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

    /**
     * After removal the getters return their defaults again for that key.
     */
    public void removeWithKey(String key){
        editor.remove(key);
        editor.commit();
    }

    /**
     * Stores one of the two Config language strings; getCurrentLanguage returns the empty string
     * when this was never called.
     */
    public void setCurrentLanguage(boolean isGerman){
        saveString(CURRENT_LANGUAGE, isGerman ? Config.LANGUAGE_GERMAN : Config.LANGUAGE_FRENCH);
    }

    public String getCurrentLanguage(){
        return getString(CURRENT_LANGUAGE, "");
    }

    /**
     * The sync flag persists across restarts until stopSync clears it.
     */
    public void startSync(){
        saveBoolean(SYNC, true);
    }

    public void stopSync(){
        saveBoolean(SYNC, false);
    }

    public boolean isSyncStarted(){
        return getBoolean(SYNC, false);
    }

    public boolean isWifiSync(){
        return getBoolean(WIFI_SYNC, false);
    }

    public void setWifiSync(boolean active){
        saveBoolean(WIFI_SYNC, active);
    }

    public boolean isSavingOriginalPhotoActive(){
        return getBoolean(ORIGINAL_PHOTOS, false);
    }

    public void setSavingOriginalPhotoActive(boolean active){
        saveBoolean(ORIGINAL_PHOTOS, active);
    }

    public boolean isSavingOriginalPhotoDialogShowed(){
        return getBoolean(ORIGINAL_PHOTOS_DIALOG, false);
    }

    public void setSavingOriginalPhotoDialogShowed(boolean b){
        saveBoolean(ORIGINAL_PHOTOS_DIALOG, b);
    }

    public static enum Language {
		GERMAN, FRENCH, LATIN
	}
}
