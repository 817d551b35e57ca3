/*
 * Feeds GPS positions of Swiss towns into RegionMapUtils.getCurrentRegion and checks the region
 * type each one falls in, with RegionTypeNone for a point in Germany. Each test gets a fresh
 * RegionMapUtils built on the Robolectric application.
 */
package de.belsanex.florahelvetica.utils;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.beans.RegionObject.Type;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionMapUtilsTest {

	private RegionMapUtils utils;

	@Before
	public void setUp() throws Exception {
		// Dropping the cached instance makes getInstance build a new one here, rather than reuse
		// one made with another test's context.
		Singletons.forget(RegionMapUtils.class);
		utils = RegionMapUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	private Type regionAt(double lat, double lon) {
		// The provider name is only a label; latitude and longitude are the only values set and
		// the only ones the test varies.
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return utils.getCurrentRegion(location);
	}

	/** A position is projected onto the map and takes the region whose overlay pixel it hits. */
	@Test
	public void positionsInTheCountryHitTheirRegionAndOutsideNone() {
		// One town for each region type, so a swapped or missing overlay colour shows up as a
		// single failing line.
		assertEquals(Type.RegionTypeJU, regionAt(47.10, 6.83)); // La Chaux-de-Fonds
		assertEquals(Type.RegionTypeMPW, regionAt(46.948, 7.4474)); // Bern
		assertEquals(Type.RegionTypeMPE, regionAt(47.3769, 8.5417)); // Zürich
		assertEquals(Type.RegionTypeNAW, regionAt(46.686, 7.863)); // Interlaken
		assertEquals(Type.RegionTypeNAE, regionAt(47.04, 9.07)); // Glarus
		assertEquals(Type.RegionTypeWA, regionAt(46.233, 7.36)); // Sion
		assertEquals(Type.RegionTypeEA, regionAt(46.85, 9.53)); // Chur
		assertEquals(Type.RegionTypeSA, regionAt(46.0037, 8.9511)); // Lugano
		// A point off the Swiss map must give RegionTypeNone, not the nearest region.
		assertEquals(Type.RegionTypeNone, regionAt(48.14, 11.58)); // München
	}
}
