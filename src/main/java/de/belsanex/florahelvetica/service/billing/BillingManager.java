/*
 * Process-wide singleton over FHPreferences that holds purchase flags and edition settings (mini,
 * pro, default language). setAppVersion stores the edition flags, resolves the active language and
 * pushes it to DataManager. setPurchasedItem maps store item ids to preference flags. The flag
 * setters are private, so outside code can change purchases only through setPurchasedItem.
 */
package de.belsanex.florahelvetica.service.billing;

import android.content.Context;

import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

public class BillingManager {
	
	private static BillingManager instance;
	
	private FHPreferences pref;
	
	private Context context;
	
	private BillingManager(Context context) {	
		pref = new FHPreferences(context);
		this.context = context;
	}

	/**
	 * The context from the first call is kept, and contexts passed later are ignored.
	 */
	public static synchronized BillingManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DataManager.class) {
				if (instance == null) {
					instance = new BillingManager(context);
				}
			}
		}
		return instance;
	}
	
	public boolean isProfilKeyPurchased() {
		return pref.isProfiKeyPurchased();
	}
	
	private void setProfilKeyPurchased() {
		pref.setProfiKeyPurchased();
	}
	
	public boolean isFrenchPurchased() {
		return pref.isFrenchPurchased();
	}
	
	private void setFrenchPurchased() {
		pref.setFrenchPurchased();
	}	
	
	public boolean isGermanPurchased() {
		return pref.isGermanPurchased();
	}
	
	/**
	 * Reads the flag written by setAppVersion and is false until that has run.
	 */
	public boolean isMiniVersion() {
		return pref.getBoolean("MINI_VERSION", false);
	}	
	
	private void setGermanPurchased() {
		pref.setGermanPurchased();
	}
	
	/**
	 * A stored current language wins over the default. With current "" and default
	 * "LANGUAGE_GERMAN" the result is German; with current "LANGUAGE_FRENCH" it is not German,
	 * whatever the default is.
	 */
	public void setAppVersion(boolean isMini, boolean isPro, String deafultLanguage) {
		pref.saveBoolean("MINI_VERSION", isMini);
		pref.saveBoolean("PRO_VERSION", isPro);
		pref.saveString("LANGUAGE", deafultLanguage);
		boolean isGerman;
		String language = pref.getCurrentLanguage();
		if ("".equals(language)) {
			isGerman = deafultLanguage.equals("LANGUAGE_GERMAN");
		} else {
			isGerman = "LANGUAGE_GERMAN".equals(language);
		}
		DataManager.getInstance(context).setAppLanguage(isGerman);
	}

	public boolean isProVersion() {
		return pref.getBoolean("PRO_VERSION", false);
	}
	
	public boolean isDefaultLanguageGerman() {
		return "LANGUAGE_GERMAN".equals(pref.getString("LANGUAGE", ""));
	}
	
	public boolean isDefaultLanguageFrench() {
		return "LANGUAGE_FRENCH".equals(pref.getString("LANGUAGE", ""));
	}	
	
	/**
	 * Ids that match none of the three known items are ignored, and no flag changes.
	 */
	public void setPurchasedItem(String idItem) {
		if(idItem.equals("de.haupt.florahelvetica.dicho")) {
			BillingManager.getInstance(context).setProfilKeyPurchased();
		} else if(idItem.equals("de.haupt.florahelvetica.fr")) {
			BillingManager.getInstance(context).setFrenchPurchased();
		} else if(idItem.equals("de.haupt.florahelvetica.german")) {
			BillingManager.getInstance(context).setGermanPurchased();
		}
	}
}
