/*
 * Converts a point either way between WGS84 degrees and Swiss LV03 metres. Each method evaluates
 * fixed polynomials in small offsets from a reference point and keeps no state. Each returns a new
 * three-element array in the order its Javadoc gives.
 */
package de.belsanex.florahelvetica.utils;

/**
 * Converts between WGS84 (decimal degrees, ellipsoidal height) and the Swiss grid LV03 (CH1903,
 * metres, height above sea level) with the approximate formulas published by swisstopo, which are
 * accurate to about one metre inside Switzerland.
 */
public final class CoordinateConverter {

	private CoordinateConverter() {
	}

	/**
	 * @return {east (y), north (x), height}
	 */
	public static double[] WGS84toLV03(double latitude, double longitude, double ellHeight) {
		// auxiliary values in units of 10000" relative to Bern
		double phi = (latitude * 3600 - 169028.66) / 10000;
		double lambda = (longitude * 3600 - 26782.5) / 10000;

		// Example: 46.95° and 7.44° give phi = (169020 − 169028.66) / 10000 = −0.000866 and lambda
		// = 0.00015, so east ≈ 600104 and north ≈ 199880, the values the form test expects.
		double east = 600072.37
				+ 211455.93 * lambda
				- 10938.51 * lambda * phi
				- 0.36 * lambda * phi * phi
				- 44.54 * lambda * lambda * lambda;
		double north = 200147.07
				+ 308807.95 * phi
				+ 3745.25 * lambda * lambda
				+ 76.63 * phi * phi
				- 194.56 * lambda * lambda * phi
				+ 119.79 * phi * phi * phi;
		double height = ellHeight - 49.55 + 2.73 * lambda + 6.94 * phi;

		return new double[] { east, north, height };
	}

	/**
	 * @return {latitude, longitude, ellipsoidal height}
	 */
	public static double[] LV03toWGS84(double east, double north, double height) {
		// auxiliary values in units of 1000 km relative to Bern
		double y = (east - 600000) / 1000000;
		double x = (north - 200000) / 1000000;

		// results in units of 10000"
		double lambda = 2.6779094
				+ 4.728982 * y
				+ 0.791484 * y * x
				+ 0.1306 * y * x * x
				- 0.0436 * y * y * y;
		double phi = 16.9023892
				+ 3.238272 * x
				- 0.270978 * y * y
				- 0.002528 * x * x
				- 0.0447 * y * y * x
				- 0.0140 * x * x * x;
		double ellHeight = height + 49.55 - 12.60 * y - 22.64 * x;

		// Multiplying units of 10000" by 10000 and dividing by 3600 gives degrees, which is the
		// factor 100/36.
		return new double[] { phi * 100 / 36, lambda * 100 / 36, ellHeight };
	}
}
