/*
 * Builds a semicolon-separated text with a header line and one row per observation, then writes it
 * with a leading UTF-8 marker to a file in the temp data folder. Each field passes through
 * checkString, so a separator inside a value cannot shift columns or rows. Which columns appear
 * depends on isBeobachtungMode, set to true at the top of the method. User contact details are
 * read from preferences before the loop.
 */
package de.belsanex.florahelvetica.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CSVExporter {

	private static final String TAG = "CSVExporter";

	private static final String NEW_COLUMN = ";";
	
	private static final String NEW_LINE = "\n";
	
	/**
	 * Returns the written file, or throws UnexpectedException when writing fails. An empty list
	 * gives a file holding only the title line. Every field, the last one included, is followed by
	 * ';', so each row ends with a separator before the newline.
	 */
	public static File exportBeobachtungenToCSV(Context context, List<BeobachtungListeObject> beobachtungen) throws UnexpectedException {
		
		boolean isBeobachtungMode = true;
		StringBuilder export = new StringBuilder();
		
		// 1.step: build title
		
		export.append(isBeobachtungMode?Config.CSV_TITLE_EMAIL_NATIVE:Config.CSV_TITLE_INFO_NATIVE);
		export.append(NEW_LINE);
		
		FHPreferences pref = new FHPreferences(context);
		
		String name = pref.getString(Config.USER_NAME, "");
		String firstName = pref.getString(Config.USER_FIRST_NAME, "");
		String adresse = pref.getString(Config.USER_STREET, "");
		String zipCode = pref.getString(Config.USER_ZIP_CODE, "");
		String city = pref.getString(Config.USER_CITY, "");
		String tel = pref.getString(Config.USER_TEL, "");
		String email = pref.getString(Config.USER_EMAIL, "");
		
		for (BeobachtungListeObject beobachtung : beobachtungen){
			wirteCSV(export, Utils.getTimeInFormat(Config.DATE_FORMAT_EXPORT, beobachtung.getMonitoringDate()), NEW_COLUMN);
			wirteCSV(export, beobachtung.getSerialNumber() , NEW_COLUMN);
			if (Config.INFO_FLORA_APP){
				// Bold tags are stripped from the Latin name. The Info Flora build uses the short
				// name, other builds the full one.
				String fullName = beobachtung.getNameShortLatin().replace("<B>","").replace("</B>","");
				wirteCSV(export, fullName , NEW_COLUMN);
			} else {		
				String fullName = beobachtung.getNameFullLatin().replace("<B>","").replace("</B>","");
				wirteCSV(export, fullName , NEW_COLUMN);
			}
			wirteCSV(export, pref.isAppInGerman()? beobachtung.getNameDE() : beobachtung.getNameFR(), NEW_COLUMN);
			// Double.toString writes full precision with a dot as the decimal separator, whatever
			// the locale.
			String lon = Double.valueOf(beobachtung.getLongitude()).toString().replace(",",".");
			wirteCSV(export, lon , NEW_COLUMN);
			String lat = Double.valueOf(beobachtung.getLatitude()).toString().replace(",",".");
			wirteCSV(export, lat, NEW_COLUMN);
			// String.format without a Locale uses the device default, which the class-level
			// SuppressLint accepts.
			wirteCSV(export, String.format(Config.FORMAT_0F, beobachtung.getX_ch()) , NEW_COLUMN);
			wirteCSV(export, String.format(Config.FORMAT_0F, beobachtung.getY_ch()) , NEW_COLUMN);
			if (!isBeobachtungMode){
				wirteCSV(export, beobachtung.getXyType(), NEW_COLUMN);
			}
			wirteCSV(export, String.format(Config.FORMAT_0F, beobachtung.getAccuracy()) , NEW_COLUMN);
			wirteCSV(export, String.format(Config.FORMAT_0F, beobachtung.getAltitude()) , NEW_COLUMN);
			if (isBeobachtungMode){
				wirteCSV(export, beobachtung.getComment() , NEW_COLUMN);
			}
			wirteCSV(export, beobachtung.getAbondance() , NEW_COLUMN);
			wirteCSV(export, beobachtung.getPhenologie() , NEW_COLUMN);
			wirteCSV(export, beobachtung.getDeterminavit() , NEW_COLUMN);
			wirteCSV(export, beobachtung.getIntroduit() , NEW_COLUMN);
			wirteCSV(export, beobachtung.getPresence() , NEW_COLUMN);
			wirteCSV(export, beobachtung.getTyTemoin(), NEW_COLUMN);
			wirteCSV(export, beobachtung.getVerifiedby() , NEW_COLUMN);
			wirteCSV(export, beobachtung.getFundOrt(), NEW_COLUMN);
			wirteCSV(export, beobachtung.getBemerkung(), NEW_COLUMN);
			if (!isBeobachtungMode){
				wirteCSV(export, name, NEW_COLUMN);
				wirteCSV(export, firstName, NEW_COLUMN);
				wirteCSV(export, adresse, NEW_COLUMN);
				wirteCSV(export, zipCode, NEW_COLUMN);
				wirteCSV(export, city, NEW_COLUMN);
				wirteCSV(export, tel, NEW_COLUMN);
				wirteCSV(export, email, NEW_COLUMN);
			}
			export.append(NEW_LINE);
		}

		return saveStringInSd(context, DataManager.getInstance(context).getExportFileName(), export.toString());
	}
	
	/**
	 * null becomes "", ';' becomes '-' and '\n' becomes a space, so "a;b\nc" turns into "a-b c".
	 * Carriage returns and quotes pass through unchanged.
	 */
	private static String checkString(String s){
		if (s == null)
			return "";
		else{
			return s.replace(NEW_COLUMN, "-").replace(NEW_LINE, " ");
		}
	}
	
	private static void wirteCSV(StringBuilder export, String content, String endString){
		export.append(checkString(content));
		export.append(endString);
	}
	
	/**
	 * The name is percent-encoded for characters above 255. An existing file of that name is
	 * overwritten. On IOException the stream is closed and UnexpectedException is thrown, with the
	 * file left as far as it got.
	 */
	private static File saveStringInSd(Context context, String fileName, String content) throws UnexpectedException {
		File file = new File(Utils.getTempDatenPath(context), toUtf8String(fileName));
		FileOutputStream fileWriter = null;
		try {
			fileWriter = new FileOutputStream(file);
			// Written ahead of the content so programs that look for a UTF-8 marker detect the
			// encoding.
			final byte[] utf8EncodingDetectionByteHeader = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
			fileWriter.write(utf8EncodingDetectionByteHeader);
			// Encodes with the platform default charset, decodes as UTF-8, then encodes with the
			// default again. On Android the default is UTF-8, so the bytes stay the same.
			fileWriter.write(new String(content.getBytes(),Config.UTF_8).getBytes());
			fileWriter.close();
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException closeException) {
					Log.e(TAG, "IOException " + closeException);
				}
			}
			throw new UnexpectedException();
		}
		return file;
	}

	@SuppressLint("DefaultLocale")
	private static String toUtf8String(final String s) {
	    final StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < s.length(); i++) {
	        final char c = s.charAt(i);
	        if (c >= 0 && c <= 255) {sb.append(c);} else {
	            byte[] b;
	            try {
	            	b = Character.toString(c).getBytes(Config.UTF_8);
	            } catch (final Exception ex) {
	                System.out.println(ex);
	                // If encoding fails, the character is dropped from the name.
	                b = new byte[0];
	            }
	            for (int j = 0; j < b.length; j++) {
	                int k = b[j];
	                // Java bytes are signed, so adding 256 turns -59 into 197 (0xC5). Without
	                // this, toHexString would print the negative value as eight hex digits.
	                if (k < 0) k += 256;
	                sb.append("%" + Integer.toHexString(k).toUpperCase());
	            }
	        }
	    }
	    return sb.toString();
	}

}
