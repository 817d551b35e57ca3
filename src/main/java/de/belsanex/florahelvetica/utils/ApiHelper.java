/*
 * Turns short codes from observation fields into numeric codes by comparing the input with fixed
 * literals. Matches are exact and case-sensitive. Unknown or null input gives the default, 0 or an
 * empty string.
 */
package de.belsanex.florahelvetica.utils;

public class ApiHelper {
	
	/**
	 * Numbers up to 5 map to 66+n and larger ones to 63+n, so "3" gives "69" and "7" gives "70".
	 * Negative numbers take the first branch: "-1" gives "65". For null or non-numeric input
	 * parseInt throws, the exception is swallowed, and "" is returned.
	 */
	public static String abundance_code(String value_prev) {	
		String value = "";
		if ("".equals(value_prev))
			return value;
		try {
			int dummy = Integer.parseInt(value_prev);
			if (dummy<= 5)
				dummy = 66 + dummy;
			else
				dummy = 63 + dummy;
			value = dummy+"";
		} catch (Exception exc) {}
		return value;
	}

	/**
	 * Adds 107 to the parsed number, so "2" gives "109". Empty, null or non-numeric input gives
	 * "".
	 */
	public static String phenology_code(String value_prev) {	
		String value = "";
		if ("".equals(value_prev))
			return value;
		try {
			int dummy = Integer.parseInt(value_prev);
			dummy = 107 + dummy;
			value = dummy+"";
		} catch (Exception exc) {}
		return value;
	}

	public static int determinavit_cf(String value_prev) {
		int value = 0;
		if ("N".equals(value_prev))
			value = 220;
		if ("OD".equals(value_prev))
			value = 221;
		return value;
	}

	public static int introduced(String value_prev) {
		int value = 0;
		if ("N".equals(value_prev))
			value = 525;
		if ("A".equals(value_prev))
			value = 527;
		if ("S".equals(value_prev))
			value = 528;
		if ("O".equals(value_prev))
			value = 531;
		if ("C".equals(value_prev))
			value = 529;
		if ("R".equals(value_prev))
			value =530;
		if ("I".equals(value_prev))
			value = 526;
		return value;
	}

	public static int presence(String value_prev) {
		int value = 0;
		if ("+".equals(value_prev))
			value = 681;
		if ("N".equals(value_prev))
			value = 682;
		if ("P".equals(value_prev))
			value = 683;
		if ("I".equals(value_prev))
			value = 684;
		if ("-".equals(value_prev))
			value = 685;
		if ("A".equals(value_prev))
			value = 686;
		return value;
	}

	public static int xy_type(String value_prev) {
		int value = 0;
		if ("GM".equals(value_prev))
			value = 1001;
		if ("X".equals(value_prev))
			value = 998;
		return value;
	}

	public static int altitude_expert(String value_prev) {
		int value = 0;
		if ("GM".equals(value_prev))
			value = 246;
		if ("X".equals(value_prev))
			value = 244;
		return value;
	}

	/**
	 * Unlike the other lookups, this one returns a String, with "" when nothing matches.
	 */
	public static String speciment_type(String value_prev) {
		String value = "";
		if ("H".equals(value_prev))
			value = "832";
		if ("D".equals(value_prev))
			value = "833";
		if ("T".equals(value_prev))
			value = "834";
		return value;
	}

}
