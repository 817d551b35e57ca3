/*
 * Serializable set of filter criteria: favourites, families, genera, a month range, regions and a
 * GPS region. Each criterion is paired with an active flag that starts false, so a new instance
 * filters nothing until a flag is switched on.
 */
package de.belsanex.florahelvetica.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterObject implements Serializable {
	private static final long serialVersionUID = 8519665717955926985L;
	
	private boolean favoriteActive = false;
	
	private boolean familienActive = false;
	/**
	 * Getters return the live list and setters keep the caller's list by reference, so outside
	 * changes to either list alter this filter directly.
	 */
	private List<FilterString> familien = new ArrayList<FilterString>();
	
	private boolean gattungenActive = false;
	private List<FilterString> gattungen = new ArrayList<FilterString>();
	
	/**
	 * Both ends default to the current month at construction, counted from zero, so a filter
	 * created in March starts with 2 and 2. Deserialization does not rerun these initializers, so
	 * restored objects keep their stored months.
	 */
	private int bluetezeitVon = getMonateInteger();
	private int bluetezeitBis = getMonateInteger();
	private boolean bluetezeitActive = false;
	
	private List<FilterString> regionen = new ArrayList<FilterString>();
	private boolean regionenActive = false;
	
	private RegionObject gpsRegion = new RegionObject();
	private boolean gpsRegionActive = false;
	
	
	
	public boolean isFavoriteActive() {
		return favoriteActive;
	}
	public void setFavoriteActive(boolean favoriteActive) {
		this.favoriteActive = favoriteActive;
	}
	public boolean isFamilienActive() {
		return familienActive;
	}
	public void setFamilienActive(boolean familienActive) {
		this.familienActive = familienActive;
	}
	public List<FilterString> getFamilien() {
		return familien;
	}
	public void setFamilien(List<FilterString> familien) {
		this.familien = familien;
	}
	public boolean isGattungenActive() {
		return gattungenActive;
	}
	public void setGattungenActive(boolean gattungenActive) {
		this.gattungenActive = gattungenActive;
	}
	public List<FilterString> getGattungen() {
		return gattungen;
	}
	public void setGattungen(List<FilterString> gattungen) {
		this.gattungen = gattungen;
	}
	public int getBluetezeitVon() {
		return bluetezeitVon;
	}
	public void setBluetezeitVon(int bluetezeitVon) {
		this.bluetezeitVon = bluetezeitVon;
	}
	public int getBluetezeitBis() {
		return bluetezeitBis;
	}
	public void setBluetezeitBis(int bluetezeitBis) {
		this.bluetezeitBis = bluetezeitBis;
	}
	public boolean isBluetezeitActive() {
		return bluetezeitActive;
	}
	public void setBluetezeitActive(boolean bluetezeitActive) {
		this.bluetezeitActive = bluetezeitActive;
	}
	public List<FilterString> getRegionen() {
		return regionen;
	}
	public void setRegionen(List<FilterString> regionen) {
		this.regionen = regionen;
	}
	public boolean isRegionenActive() {
		return regionenActive;
	}
	public void setRegionenActive(boolean regionenActive) {
		this.regionenActive = regionenActive;
	}
	public RegionObject getGpsRegion() {
		return gpsRegion;
	}
	public void setGpsRegion(RegionObject gpsRegion) {
		this.gpsRegion = gpsRegion;
	}
	public boolean isGpsRegionActive() {
		return gpsRegionActive;
	}
	public void setGpsRegionActive(boolean gpsRegionActive) {
		this.gpsRegionActive = gpsRegionActive;
	}
	/**
	 * Date.getMonth is deprecated but still returns 0 for January through 11 for December, in the
	 * default time zone.
	 */
	@SuppressWarnings("deprecation")
	private static int getMonateInteger() {
		Date date = new Date();
		return date.getMonth();
	}
	
	
}
