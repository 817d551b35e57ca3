/*
 * Builds a new observation record from a species list entry, copying its German, French and Latin
 * names, taxon id, file number, serial number, file name and mini-app flag.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.service.DataManager;

public class DatenUtils {
	
	public static BeobachtungListeObject getBeobachtungObject(Context context, ArtenListeObject currentObject){
		BeobachtungListeObject beobachtung = new BeobachtungListeObject();
		beobachtung.setNameDE(currentObject.getNameDE());
		beobachtung.setNameFR(currentObject.getNameFR());
		// The single display name is the German one when DataManager reports the app in German,
		// otherwise the French one.
		beobachtung.setName(DataManager.getInstance(context).isAppInGerman() ? currentObject.getNameDE() : currentObject.getNameFR());
		beobachtung.setNameFullLatin(currentObject.getNameLatinFull());
		beobachtung.setNameShortLatin(currentObject.getNameLatinShort());
		beobachtung.setTaxonId(currentObject.getTaxonId());
		beobachtung.setNrFile(currentObject.getNrFile());
		beobachtung.setSerialNumber(currentObject.getSerialNumber());
		beobachtung.setFileName(currentObject.getFileName());
		// The observation time is the moment of this call, in epoch milliseconds.
		beobachtung.setMonitoringDate(System.currentTimeMillis());
		beobachtung.setMiniVersion(currentObject.isMiniApp());
		return beobachtung;
	}

}
