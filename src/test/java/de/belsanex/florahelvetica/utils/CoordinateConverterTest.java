/*
 * Converts the reference point both ways between WGS84 and the Swiss LV03 grid, and checks each
 * method's argument and result order.
 */
package de.belsanex.florahelvetica.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverterTest {

	// swisstopo's reference point: 46°2'38.87" N, 8°43'49.79" E, 650.60 m is LV03 700000 / 100000, 600 m.
	private static final double LAT = 46 + 2 / 60.0 + 38.87 / 3600;
	/**
	 * Degrees, minutes and seconds to decimal degrees: 46 + 0.03333 + 0.01080 ≈ 46.04413, and 8 +
	 * 0.71667 + 0.01383 ≈ 8.73050.
	 */
	private static final double LON = 8 + 43 / 60.0 + 49.79 / 3600;

	@Test
	public void wgs84ToLv03ReturnsEastNorthHeight() {
		double[] lv03 = CoordinateConverter.WGS84toLV03(LAT, LON, 650.60);
		// A 1 m tolerance on each grid axis and on the height.
		assertEquals(700000, lv03[0], 1);
		assertEquals(100000, lv03[1], 1);
		assertEquals(600, lv03[2], 1);
	}

	@Test
	public void lv03ToWgs84TakesEastFirstAndReturnsLatLonHeight() {
		double[] wgs = CoordinateConverter.LV03toWGS84(700000, 100000, 600);
		// 0.00002° is about 2 m of latitude.
		assertEquals(LAT, wgs[0], 0.00002);
		assertEquals(LON, wgs[1], 0.00002);
		assertEquals(650.60, wgs[2], 1);
	}
}
