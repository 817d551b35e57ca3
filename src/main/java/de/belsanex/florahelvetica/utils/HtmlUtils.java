/*
 * Builds the HTML for a species' detail tabs, a glossary entry and a not-available notice. Each
 * builder loads a template from the app assets through FileUtils.getStringInAsstes and fills its
 * placeholders with String.format. The format arguments are species fields, localized headings
 * from string resources and image or map tags from Utils, so each argument list must line up with
 * the placeholders of its template. getAltDistributionArray and the private
 * getFloweringPeriodArray turn numeric ranges into per-cell style strings from Config, which the
 * ecology and altitude templates insert. The asset-based builders catch IOException and
 * OutOfMemoryError, log them and return an empty string; those that take a species also return an
 * empty string for a null one.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.Glossary;
import de.belsanex.florahelvetica.config.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HtmlUtils {

	private static final String TAG = "HtmlUtils";

	/**
	 * Fills the description template with twelve arguments: picture tag, Latin and native names,
	 * the optional additional-information and synonyms sections, the morphology text with an
	 * optional drawing, the vernacular-name lines, two serial numbers and three localized
	 * headings.
	 */
	public static String getDescriptionHtml(Context context, ArtenListeObject object) {
		String result = "";
		if (object == null) {
			Log.i(TAG, "getDescriptionHtml object is null");
		} else {
			try {
				// Each non-empty vernacular name adds one line, prefixed with a language letter
				// and ending in <br>.
				StringBuilder vernacularNamesBuilder = new StringBuilder();
				if (!TextUtils.isEmpty(object.getNameDE())) {
					vernacularNamesBuilder.append(String.format("d: %s<br>", object.getNameDE()));
				}
				if (!TextUtils.isEmpty(object.getNameFR())) {
					vernacularNamesBuilder.append(String.format("f: %s<br>", object.getNameFR()));
				}
				if (!TextUtils.isEmpty(object.getNameIT())) {
					vernacularNamesBuilder.append(String.format("i: %s<br>", object.getNameIT()));
				}
				if (!TextUtils.isEmpty(object.getNameRO())) {
					vernacularNamesBuilder.append(String.format("r: %s<br>", object.getNameRO()));
				}
				String vernacularNames = "";
				// Drops the four characters of the last <br>; example: "d: Rose<br>f: Rose<br>"
				// becomes "d: Rose<br>f: Rose". With no names the builder stays empty and the
				// result stays an empty string.
				if (vernacularNamesBuilder.length() > 4) {
					vernacularNames = vernacularNamesBuilder.substring(0, vernacularNamesBuilder.length() - 4);
				}
				String zusatzinformationString = object.getSpeciesInfo();
				if (!TextUtils.isEmpty(zusatzinformationString)) {
					// Only non-empty species info is wrapped in a content section; %2$s puts the
					// localized heading first even though it is the second argument.
					zusatzinformationString = String.format(
							"<div class=\"contentsection\"><div class=\"contentsection-header\">%2$s</div>" +
									"<div class=\"contentsection-content\">%1$s</div></div>",
							object.getSpeciesInfo(), context.getString(R.string.html_zusatzinformationen));
				}
				String synonymeString = "";
				if (!TextUtils.isEmpty(object.getSynonyms())) {
					synonymeString = String.format(
							"<div class=\"contentsection\"><div class=\"contentsection-header\">%2$s</div>" +
									"<div class=\"contentsection-content\">%1$s</div></div>",
							object.getSynonyms(), context.getString(R.string.html_synonyme));
				}

				String morphologyString = object.getMorphology();
				// The drawing is appended to the morphology text inside the same argument, so the
				// template places it wherever it puts the morphology.
				if (!TextUtils.isEmpty(object.getDrawingsFileName())) {
					morphologyString += String.format("<br><img class=\"drawing\" src=\"%s\" height=\"100px\"/>",
							Utils.getDrawFileTag(object.getDrawingsFileName()));
				}

				// The positional order here must match the placeholders in the description asset,
				// so adding or reordering an argument also means editing the template.
				result = String.format(FileUtils.getStringInAsstes(context, Config.ART_DETAILS_DESCRIPTION__HTML),
						Utils.getImageTagForHtml(object.getFileName()), object.getNameLatinFull(), object.getNameNative(),
						zusatzinformationString, morphologyString, vernacularNames, synonymeString,
						object.getSerialNumber(), object.getSnFh2007(), context.getString(R.string.html_morphologie),
						context.getString(R.string.html_volksnamen), context.getString(R.string.html_verweise));

			} catch (IOException e) {
				Log.i(TAG, "getDescriptionHtml has an IOException, " + e);
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError a garbage collection is requested and the method
				// returns the empty result.
				System.gc();
				Log.i(TAG, "getDescriptionHtml has an OutOfMemoryError, " + e);
			}
		}

		return result;
	}

	/**
	 * Follows the same template pattern for the remarks page, with five arguments: picture tag,
	 * Latin and native names, the group info and the localized heading.
	 */
	public static String getAnmerkungHtml(Context context, ArtenListeObject object) {
		String result = "";
		if (object == null) {
			Log.i(TAG, "getAnmerkungHtml object is null");
		} else {
			try {
				result = String.format(FileUtils.getStringInAsstes(context, Config.ART_DETAILS_ANMERKUNGEN__HTML),
						Utils.getImageTagForHtml(object.getFileName()), object.getNameLatinFull(),
						object.getNameNative(), object.getGroupInfo(), context.getString(R.string.html_anmerkungen));
			} catch (IOException e) {
				Log.i(TAG, "getAnmerkungHtml has an IOException, " + e);
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.i(TAG, "getAnmerkungHtml has an OutOfMemoryError, " + e);
			}
		}

		return result;
	}

	/**
	 * Maps the flowering months to twelve style strings, with index 0 for month 1. Months in
	 * from..to get the main style, months only in min..max get the min/max style, and the rest get
	 * none. A given from or to also sets min or max, so a given min or max can widen the range
	 * beyond them. A non-numeric value throws NumberFormatException out of the method, and a null
	 * object yields an empty list.
	 */
	private static List<String> getFloweringPeriodArray(ArtenListeObject object) {
		final List<String> floweringPeriodArray = new ArrayList<String>(12);
		int fp_from_defaultValue = 1;
		int fp_to_defaultValue = 12;
		if (object == null) {
			Log.i(TAG, "floweringPeriodArray object is null");
		} else {
			int fp_from = fp_from_defaultValue;
			int fp_to = fp_to_defaultValue;
			int fp_min = fp_from_defaultValue;
			int fp_max = fp_to_defaultValue;

			String value = object.getFloweringPeriodFrom();
			if (!TextUtils.isEmpty(value)) {
				fp_from = Integer.valueOf(value);
				fp_min = fp_from;
			}

			value = object.getFloweringPeriodTo();
			if (!TextUtils.isEmpty(value)) {
				fp_to = Integer.valueOf(value);
				fp_max = fp_to;
			}

			value = object.getFloweringPeriodMin();
			if (!TextUtils.isEmpty(value)) {
				fp_min = Integer.valueOf(value);
			}

			value = object.getFloweringPeriodMax();
			if (!TextUtils.isEmpty(value)) {
				fp_max = Integer.valueOf(value);
			}

			// no flowering period available
			if (fp_from == fp_from_defaultValue && fp_max == fp_to_defaultValue) {
				fp_from = fp_to = fp_min = fp_max = 0;
			}

			for (int i = 1; i < 13; i++) {
				String currentString = Config.kHtmlFloweringPeriodNone;
				// Example within one year: min=4, from=5, to=7, max=8 gives months 4 and 8 the
				// min/max style, 5 to 7 the main style, and the rest none.
				if (fp_min <= fp_max) {
					if (i >= fp_min && i <= fp_max) {
						currentString = Config.kHtmlFloweringPeriodMinMax;
					}
					if (i >= fp_from && i <= fp_to) {
						currentString = Config.kHtmlFloweringPeriodMain;
					}
				} else {
					// min > max means the period crosses the year end. Example: with min=11,
					// max=2, from=12 and to=1, months 11 and 2 get the min..max style, 12 and 1
					// the from..to style, and 3 to 10 stay white. A from..to inside one year
					// (from <= to) is painted only from from to to.
					if (i >= fp_min) {
						currentString = Config.kHtmlFloweringPeriodMinMax;
					}
					if (i >= fp_from && (fp_from > fp_to || i <= fp_to)) {
						currentString = Config.kHtmlFloweringPeriodMain;
					}
					// The four checks run in order, so a later match overrides an earlier one:
					// months at or below max are marked again, and then the main style wins for
					// months at or below to.
					if (i <= fp_max) {
						currentString = Config.kHtmlFloweringPeriodMinMax;
					}
					if (i <= fp_to && (fp_from > fp_to || i >= fp_from)) {
						currentString = Config.kHtmlFloweringPeriodMain;
					}
				}
				floweringPeriodArray.add(currentString);
			}
		}

		return floweringPeriodArray;
	}

	/**
	 * Builds the ecology page from 31 arguments: the five altitude styles, the altitude thumbnail
	 * twice, the picture and names, the twelve month styles, the map tag, the distribution,
	 * ecology and indicator texts, and four localized headings. altDistributionArray therefore
	 * needs at least five entries.
	 */
	public static String getLebensraumHtml(Context context, ArtenListeObject object,
			List<String> altDistributionArray) {
		String result = "";
		if (object == null) {
			Log.i(TAG, "getLebensraumHtml object is null");
		} else {

			List<String> floweringPeriodArray = getFloweringPeriodArray(object);

			try {
				result = String.format(FileUtils.getStringInAsstes(context, Config.ART_DETAILS_ECOLOGY__HTML),
						altDistributionArray.get(0), altDistributionArray.get(1), altDistributionArray.get(2),
						altDistributionArray.get(3), altDistributionArray.get(4),
						Config.GRAFIK_HOEHENSTUFEN_THUMB_NATIVE, Config.GRAFIK_HOEHENSTUFEN_THUMB_NATIVE,
						Utils.getImageTagForHtml(object.getFileName()), object.getNameLatinFull(),
						object.getNameNative(), floweringPeriodArray.get(0), floweringPeriodArray.get(1),
						floweringPeriodArray.get(2), floweringPeriodArray.get(3), floweringPeriodArray.get(4),
						floweringPeriodArray.get(5), floweringPeriodArray.get(6), floweringPeriodArray.get(7),
						floweringPeriodArray.get(8), floweringPeriodArray.get(9), floweringPeriodArray.get(10),
						floweringPeriodArray.get(11), Utils.getMapTagForHtml(object.getDistributionMapRaster()),
						object.getGeoDistributionCh(), object.getGeoDistributionWorld(), object.getEcology(),
						object.getFloraIndicativa(), context.getString(R.string.html_bluetezeit),
						context.getString(R.string.html_verbreitung), context.getString(R.string.html_lebensraum),
						context.getString(R.string.html_zeigerwerte));
			} catch (IOException e) {
				Log.i(TAG, "getLebensraumHtml has an IOException, " + e);
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.i(TAG, "getLebensraumHtml has an OutOfMemoryError, " + e);
			}
		}

		return result;
	}

	/**
	 * Builds the altitude page from ten arguments: the five altitude styles, the full-size
	 * altitude graphic, the picture, the names and the altitude comment. altDistributionArray
	 * needs at least five entries.
	 */
	public static String getAltDistributionHtml(Context context, ArtenListeObject object,
			List<String> altDistributionArray) {
		String result = "";
		if (object == null) {
			Log.i(TAG, "getAltDistributionHtml object is null");
		} else {
			try {
				result = String.format(FileUtils.getStringInAsstes(context, Config.ART_DETAILS_ALT_DISTRIBUTION__HTML),
						altDistributionArray.get(0), altDistributionArray.get(1), altDistributionArray.get(2),
						altDistributionArray.get(3), altDistributionArray.get(4), Config.GRAFIK_HOEHENSTUFEN_NATIVE,
						Utils.getImageTagForHtml(object.getFileName()), object.getNameLatinFull(),
						object.getNameNative(), object.getAltDistributionComment());
			} catch (IOException e) {
				Log.i(TAG, "getAltDistributionHtml has an IOException, " + e);
			} catch (OutOfMemoryError e) {
				Log.i(TAG, "getAltDistributionHtml has an OutOfMemoryError, " + e);
			}
		}

		return result;
	}

	/**
	 * Wraps the map tag for mapString in the Config.HTML_IMAGE format; no asset is read, so
	 * nothing is caught here.
	 */
	public static String getMapHtml(String mapString) {
		String result = "";

		result = String.format(Config.HTML_IMAGE,
				Utils.getMapTagForHtml(mapString));

		return result;
	}

	/**
	 * Returns five style strings for the altitude levels 10, 20, 30, 40 and 50, in that order; a
	 * null object yields an empty list. A given from also becomes to, min and max, so a single
	 * value marks just one level. A given to then raises to and max, and a given min or max widens
	 * the side range.
	 */
	public static List<String> getAltDistributionArray(ArtenListeObject object) {
		final List<String> altDistributionArray = new ArrayList<String>(5);
		final int from = 10;
		final int to = 50;

		if (object == null) {
			Log.i(TAG, "getAltDistributionArray object is null");
		} else {
			int fp_from = from;
			int fp_to = to;
			int fp_min = from;
			int fp_max = to;

			String value = object.getDistributonFrom();
			if (!TextUtils.isEmpty(value)) {
				fp_from = Integer.valueOf(value);
				fp_to = fp_from;
				fp_min = fp_from;
				fp_max = fp_from;
			}

			value = object.getDistributonTo();
			if (!TextUtils.isEmpty(value)) {
				fp_to = Integer.valueOf(value);
				fp_max = fp_to;
			}

			value = object.getDistributonMin();
			if (!TextUtils.isEmpty(value)) {
				fp_min = Integer.valueOf(value);
			}

			value = object.getDistributonMax();
			if (!TextUtils.isEmpty(value)) {
				fp_max = Integer.valueOf(value);
			}

			// no altitude distribution available
			if (fp_from == from && fp_max == to) {
				fp_from = fp_to = fp_min = fp_max = 0;
			}

			for (int i = from; i < 60; i = i + 10) {
				String currentString = Config.kHtmlAltDistributionNone;
				if (i >= fp_min && i <= fp_max) {
					currentString = Config.kHtmlAltDistributionMinMax;
				}
				if (i >= fp_from && i <= fp_to) {
					currentString = Config.kHtmlAltDistributionMain;
				}

				altDistributionArray.add(currentString);
			}
		}

		return altDistributionArray;
	}

	/**
	 * Fills the not-available template with the localized notice text, or returns an empty string
	 * if the asset can't be read.
	 */
	public static String getHtmlForNotAvailable(Context context) {
		String result = "";
		try {
			result = String.format(FileUtils.getStringInAsstes(context, Config.ART_DETAILS_NOT_AVAILABLE),
					context.getString(R.string.content_not_available));
		} catch (IOException e) {
			Log.i(TAG, "getHtmlForNotAvailable has an IOException, " + e);
		} catch (OutOfMemoryError e) {
			System.gc();
			Log.i(TAG, "getHtmlForNotAvailable has an OutOfMemoryError, " + e);
		}
		return result;
	}

	/**
	 * Fills the glossary template with the entry's name and content; glossary must not be null,
	 * because only IOException and OutOfMemoryError are caught.
	 */
	public static String getGlossaryHtml(Context context, Glossary glossary) {
		String result = "";
		try {
			result = String.format(FileUtils.getStringInAsstes(context, Config.GLOSSARAY_DETAIL), glossary.getName(),
					glossary.getContent());
		} catch (IOException e) {
			Log.i(TAG, "getGlossaryHtml has an IOException, " + e);
		} catch (OutOfMemoryError e) {
			System.gc();
			Log.i(TAG, "getGlossaryHtml has an OutOfMemoryError, " + e);
		}
		return result;
	}
}
