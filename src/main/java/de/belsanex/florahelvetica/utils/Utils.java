/*
 * Static helpers used across the app: they build an alphabet index from species names, turn
 * thumbnail, drawing and map streams from ExpansionUtils into HTML strings, replace accented
 * letters with plain ones, convert between comma-separated id strings and lists, format dates and
 * coordinates, and build storage paths. The three stream helpers share getStringFromInputStream,
 * which formats the encoded content with Config.HTML_IMAGE_BASE64 and closes the stream. Every
 * comma-joining method removes the trailing comma and returns "" for empty input. Each path getter
 * appends a Config subpath to the same per-package base directory on external storage.
 */
package de.belsanex.florahelvetica.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.expansion.ExpansionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class Utils {

	/**
	 * Takes the first character of each non-null name, upper-cased, in input order; e.g. "abies",
	 * "Acer", "betula" gives ["A", "B"].
	 */
	public static String[] getAlphabetArray(List<ArtenListeObject> arten) {
		String[] alphabetArray = {};
		List<String> alphabet = new ArrayList<String>();
		for (ArtenListeObject arteObject : arten) {
			String name = arteObject.getName();
			if (name != null) {
				name = name.substring(0, 1).toUpperCase();
				// The linear lastIndexOf check keeps each letter once, and the result is not
				// sorted.
				if (-1 == alphabet.lastIndexOf(name))
					alphabet.add(name);
			}
		}
		// The zero-length array only supplies the element type, so toArray allocates a String[] of
		// the right size.
		return alphabet.toArray(alphabetArray);
	}

	/**
	 * A null or empty number returns the webview placeholder without opening any stream.
	 */
	public static String getImageTagForHtml(String number) {
		if (null == number
				|| 0 == number.length()) {
			return Config.THUMBS_PLACE_HOLDER_WEBVIEW;
		} else {
			return getStringFromInputStream(ExpansionUtils
					.getThumbInputStream(number));
		}
	}

	public static String getDrawFileTag(String drawFileName) {
		return getStringFromInputStream(ExpansionUtils
				.getDrawFileInputStream(drawFileName));
	}

	/**
	 * Unlike the thumbnail case, a missing number gives an empty string rather than a placeholder.
	 */
	public static String getMapTagForHtml(String number) {
		if (null == number
				|| 0 == number.length()) {
			return "";
		} else {
			return getStringFromInputStream(ExpansionUtils
					.getMapInputStream(number));
		}
	}

	/**
	 * The German umlauts and ß are replaced first with two-letter spellings, so "Ähre" becomes
	 * "Aehre", while the accent groups below collapse to a single letter, e.g. "é" to "e".
	 */
	public static String handleUmlaute(Context ctx, String string) {
		string = string.replace("Ä", "Ae");
		string = string.replace("Ü", "Ue");
		string = string.replace("Ö", "Oe");
		string = string.replace("ä", "ae");
		string = string.replace("ü", "ue");
		string = string.replace("ö", "oe");
		string = string.replace("ß", "ss");
		string = string.replaceAll("(?:á|à|â|ä)", "a");
		string = string.replaceAll("(?:é|è|ê|ë)", "e");
		string = string.replaceAll("(?:í|ì|î|ï)", "i");
		string = string.replaceAll("(?:ó|ò|ô)", "o");
		string = string.replaceAll("(?:ú|ù|ù|û)", "u");
		string = string.replace("Ÿ", "Y");
		string = string.replace("ÿ", "y");
		string = string.replace("Ç", "c");
		string = string.replace("Æ", "A");
		string = string.replace("æ", "a");
		string = string.replace("É", "E");
		string = string.replace("œ", "o");
		return string;
	}

	/**
	 * Empty pieces are skipped, so "3,,7," gives [3, 7]; a non-numeric piece makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public static List<Integer> toListArray(String daten) {
		String[] list = daten.split(",");
		List<Integer> liste = new ArrayList<Integer>();
		for (String id : list) {
			if (0 < id.length()) {
				liste.add(Integer.valueOf(id));
			}
		}
		return liste;
	}

	public static String getTimeInFormat(String timeStampFormat, long date) {
		String time = "";
		try {
			// date is taken as epoch milliseconds; if a NumberFormatException is caught, the empty
			// string is returned.
			time = DateFormat.format(timeStampFormat, date)
					.toString();
		} catch (NumberFormatException e) {
			Log.e("Utils", "NumberFormatException " + e);
		}
		return time;
	}

	/**
	 * Joins the global ids in list order; ids 4 and 9 give "4,9".
	 */
	public static String toString(List<IntendKeyQuestion> listObjects) {
		StringBuilder lString = new StringBuilder();
		for (IntendKeyQuestion intendKey : listObjects) {
			lString.append(intendKey.getGlobalId());
			lString.append(",");
		}
		if (lString.length() == 0) {
			return "";
		}
		return lString.substring(0, lString.length() - 1);
	}

	/**
	 * Same joining as toString, but only for entries marked as bookmarks.
	 */
	public static String getBookmarkString(List<IntendKeyQuestion> listObjects) {
		StringBuilder lString = new StringBuilder();
		for (IntendKeyQuestion intendKey : listObjects) {
			if (intendKey.isBookmark()) {
				lString.append(intendKey.getGlobalId());
				lString.append(",");
			}
		}
		if (lString.length() == 0) {
			return "";
		}
		return lString.substring(0, lString.length() - 1);
	}

	/**
	 * Only the keys are joined, in the map's iteration order; the value lists are ignored.
	 */
	public static String toString(Map<Integer, List<String>> multiaccessKeys) {
		StringBuilder idList = new StringBuilder();
		for (Map.Entry<Integer, List<String>> e : multiaccessKeys.entrySet()) {
			idList.append(e.getKey()).append(",");
		}
		if (idList.length() == 0) {
			return "";
		}
		return idList.substring(0, idList.length() - 1);
	}

	public static List<String> toArray(String daten) {
		List<String> buffer = new ArrayList<String>();
		// The length check matters because "".split(",") yields one empty element, not none. Inner
		// empty pieces are kept: "a,,b" gives ["a", "", "b"].
		if (daten.length() > 0) {
			String[] lBuffer = daten.split(",");
			for (String lString : lBuffer) {
				buffer.add(lString);
			}
		}
		return buffer;
	}

	public static String getString(List<String> multiaccessKeys) {
		if (multiaccessKeys.size() == 0) {
			return "";
		}
		StringBuilder idList = new StringBuilder();
		for (String key : multiaccessKeys) {
			idList.append(key).append(",");
		}
		return idList.substring(0, idList.length() - 1);
	}

	public static double getFormatDouble(double coordinate) {
		// US symbols force a dot as the decimal separator, which Double.valueOf needs; a comma
		// from a German locale would fail to parse.
		DecimalFormat df = new DecimalFormat(Config.DOUBLE_FORMAT, new DecimalFormatSymbols(Locale.US));
		String stringRepresentationInDecimalFormat = df.format(coordinate);
		return Double.valueOf((stringRepresentationInDecimalFormat));
	}

	private static String getBasePath(Context ctx) {
		// The path ends with a separator, so the Config subpaths are appended directly.
		return new StringBuilder(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append(File.separator).append("Android")
				.append(File.separator).append("data").append(File.separator)
				.append(ctx.getPackageName()).append(File.separator).toString();
	}

	public static String getDBPath(Context ctx) {
		return new StringBuilder(getBasePath(ctx)).append(Config.DB_PATH).toString();
	}

	public static String getPhotoPath(Context ctx) {
		return new StringBuilder(getBasePath(ctx)).append(Config.PHOTO_PATH).toString();
	}

	public static String getTempDatenPath(Context ctx) {
		return new StringBuilder(getBasePath(ctx)).append(Config.TEMP_PATH).toString();
	}

	// Builds a base64 data URI from the stream and closes it afterwards.
	private static String getStringFromInputStream(InputStream is) {
		String result = "";
		if (null == is) {
			return result;
		}
		try {
			result = String.format(Config.HTML_IMAGE_BASE64,
					FileUtils.getBase64String(is));
		} finally {
			// Closing in finally releases the stream even when encoding throws.
			try {
				is.close();
			} catch (IOException e) {
				Log.e("Utils", "InputStream not closed, IOException " + e);
			}
		}
		return result;
	}
}
