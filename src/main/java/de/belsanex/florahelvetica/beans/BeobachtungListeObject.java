/*
 * Serializable record of one observation: its timestamp and formatted date, species names,
 * latitude and longitude plus a second x_ch/y_ch coordinate pair with a range check, accuracy,
 * altitude, text attributes, images, and export and delete flags. Most String fields start empty,
 * and their setters turn null into an empty string. Some getters derive their result instead of
 * returning a field: getTyTemoin looks at the images list and getXyType at the manual-location
 * flag. The date text is rebuilt whenever the timestamp is set.
 */
package de.belsanex.florahelvetica.beans;

import android.annotation.SuppressLint;

import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale")
public class BeobachtungListeObject implements Serializable {
	private static final long serialVersionUID = -392773010698027076L;

	/**
	 * Unlike the other String fields, id has no initializer and setId stores null unchanged, so
	 * getId can return null.
	 */
	private String id;

	private long monitoringDate;

	/**
	 * Kept in step with monitoringDate by setMonitoringDate, but setDateString can overwrite it
	 * independently afterwards.
	 */
	private String dateString = "";

	private String name = "";

	private String nameDE = "";

	private String nameFR = "";

	private String nameFullLatin = "";

	private String nameShortLatin = "";

	private double longitude = 0.0;

	private double latitude = 0.0;

	private double x_ch = 0.0;

	private double y_ch = 0.0;

	private float accuracy = 0.0f;

	private double altitude = 0.0;

	private String comment = "";

	private String nrFile = "";

	private String serialNumber = "";

	private String fileName = "";

	private String family = "";

	private String abondance = "";

	private String phenologie = "";

	private String determinavit = "";

	private String introduit = "";

	private String presence = "";

	private String tyTemoin = "";

	private String xyType = "GM";

	private String verifiedby = "";

	private String fundOrt = "";

	private String bemerkung = "";

	private boolean delete = false;

	private boolean miniVersion;

	private boolean exported;

	private boolean infoExported;

	/**
	 * Public and may be null; getTyTemoin treats a null or empty list as having no images.
	 */
	public List<ImageInSD> images;

	private List<String> imageNames;

	public boolean migrated;

	private int taxonId;
	
	/**
	 * Starts false. It is set by setManuelleLocation or setXyType("X"), and cleared only by
	 * setXyType with any other value.
	 */
	private boolean manuellLcoation = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isExported() {
		return exported;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}

	public boolean isInfoExported() {
		return infoExported;
	}

	public void setInfoExported(boolean infoExported) {
		this.infoExported = infoExported;

	}

	public long getMonitoringDate() {
		return monitoringDate;
	}

	public String getDateString() {
		return dateString;
	}

	/**
	 * Also reformats dateString with Config.DATE_FORMAT, so a value from an earlier setDateString
	 * call is replaced, while a later setDateString call keeps its own text.
	 */
	public void setMonitoringDate(long monitoringDate) {
		this.monitoringDate = monitoringDate;
		this.dateString = Utils.getTimeInFormat(Config.DATE_FORMAT, monitoringDate);

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = getString(name);
	}

	public String getNameDE() {
		return nameDE;
	}

	public void setNameDE(String nameDE) {
		this.nameDE = getString(nameDE);
	}

	public String getNameFR() {
		return nameFR;
	}

	public void setNameFR(String nameFR) {
		this.nameFR = getString(nameFR);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = getString(comment);
	}

	public String getNrFile() {
		return nrFile;
	}

	public void setNrFile(String nrFile) {
		this.nrFile = getString(nrFile);
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = getString(fileName);
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = getString(family);
	}

	public float getAccuracy() {
		return this.accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public double getAltitude() {
		return this.altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	@SuppressLint("DefaultLocale")
	public String getLocationString() {
		// Latitude comes first, with six decimals each: 47.3769 and 8.5417 give "47.376900,
		// 8.541700". The default locale is used, so the decimal separator follows the device
		// setting.
		return String.format("%.6f, %.6f", this.latitude, this.longitude);
	}

	public String getNameFullLatin() {
		return this.nameFullLatin;
	}

	public void setNameFullLatin(String nameLatin) {
		this.nameFullLatin = getString(nameLatin);
	}

	public String getAbondance() {
		return abondance;
	}

	public void setAbondance(String abondance) {
		this.abondance = getString(abondance);
	}

	public String getPhenologie() {
		return phenologie;

	}

	public void setPhenologie(String phenologie) {
		this.phenologie = getString(phenologie);

	}

	public String getDeterminavit() {
		return determinavit;
	}

	public void setDeterminavit(String determinavit) {
		this.determinavit = getString(determinavit);
	}

	public String getIntroduit() {
		return introduit;
	}

	public void setIntroduit(String introduit) {
		this.introduit = getString(introduit);
	}

	public String getPresence() {
		return presence;
	}

	public void setPresence(String presence) {
		this.presence = getString(presence);
	}

	public String getTyTemoin() {
		// While any image is present, the field is overwritten with "D". That value stays after
		// the list is emptied, until setTyTemoin is called again.
		if (this.images != null && this.images.size() > 0) {
			tyTemoin = "D";
		}

		return tyTemoin;
	}

	public void setTyTemoin(String tyTemoin) {
		this.tyTemoin = getString(tyTemoin);
	}

	public String getVerifiedby() {
		return verifiedby;
	}

	public void setVerifiedby(String verifiedby) {
		this.verifiedby = getString(verifiedby);
	}

	public void setDateString(String dateString) {
		this.dateString = getString(dateString);
	}

	public String getFundOrt() {
		return fundOrt;
	}

	public void setFundOrt(String fundOrt) {
		this.fundOrt = getString(fundOrt);
	}

	public String getNameShortLatin() {
		return nameShortLatin;
	}

	public void setNameShortLatin(String nameShortLatin) {
		this.nameShortLatin = getString(nameShortLatin);
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String bemerkung) {
		this.bemerkung = getString(bemerkung);
	}

	private static String getString(String string) {
		return string == null ? "" : string;
	}

	public boolean isDelete() {
		return this.delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public double getX_ch() {
		return x_ch;
	}

	public void setX_ch(double x_ch) {
		this.x_ch = x_ch;
	}

	public double getY_ch() {
		return y_ch;
	}

	public void setY_ch(double y_ch) {
		this.y_ch = y_ch;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public boolean isMiniVersion() {
		return miniVersion;
	}

	public void setMiniVersion(boolean miniVersion) {
		this.miniVersion = miniVersion;
	}

	public List<String> getImageNames() {
		return imageNames;
	}

	public void setImageNames(List<String> imageNames) {
		this.imageNames = imageNames;
	}

	public boolean isCoordinateValid() {
		// Both bounds are inclusive: x_ch 600000 with y_ch 200000 passes, while the 0.0 defaults
		// fail, so the check is false until both setters get in-range values. Latitude and
		// longitude play no part.
		return (this.x_ch >= 430000 && this.x_ch <= 990000
				&& this.y_ch >= 25000 && this.y_ch <= 380000);
	}

	public Calendar getMonitoringDateObject() {
		// Calendar.getInstance uses the default time zone and locale; a new Calendar is built on
		// every call, so changing it does not affect monitoringDate.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(monitoringDate));
		return cal;
	}

	public int getTaxonId() {
		return taxonId;
	}

	public void setTaxonId(int taxonId) {
		this.taxonId = taxonId;
	}
	
	public void setManuelleLocation(){
		// There is no matching method to clear the flag; only setXyType with a value other than
		// "X" does.
		manuellLcoation = true;
	}

	public String getXyType() {
		// The result depends only on manuellLcoation: "X" when it is set, otherwise "GM". For
		// example, setXyType("GPS") followed by this getter yields "GM".
		return manuellLcoation? "X" : "GM";
	}

	public void setXyType(String xyType) {
		// Calling equals on the constant keeps a null argument from throwing; null clears the flag
		// and is stored as the field value.
		manuellLcoation = "X".equals(xyType);
		if(!manuellLcoation){
			this.xyType = xyType;
		}else {
			this.xyType = "X";
		}
	}
}
