/*
 * Counts the species that DataManager.getArtenListeWithFilter returns with only the
 * flowering-period filter switched on, over the sample data that ArtenListActivityTest.startApp
 * prepares. count() sets the months on a FilterObject whose other fields stay at their defaults.
 */
package de.belsanex.florahelvetica.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import de.belsanex.florahelvetica.activities.ArtenListActivityTest;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.service.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flowering-period rule of the filter query, counted on the sample species. */
@RunWith(RobolectricTestRunner.class)
public class SqlQueryUtilsFilterTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// startApp runs before DataManager is asked, so the sample species are in place when the
		// filter query runs.
		ArtenListActivityTest.startApp();
		context = RuntimeEnvironment.getApplication();
	}

	/** Months are 0-based as the wheel gives them; a species period with MIN > MAX runs over the year end. */
	private int count(int from, int to) {
		FilterObject filter = new FilterObject();
		// Without this flag the von/bis months would not be part of the filter being tested.
		filter.setBluetezeitActive(true);
		filter.setBluetezeitVon(from);
		filter.setBluetezeitBis(to);
		// The method's int result is used directly as the number of matching species.
		return DataManager.getInstance(context).getArtenListeWithFilter(filter);
	}

	/**
	 * Months 2–3 are March–April and 6–6 is July, both with from ≤ to. Christrose, flowering
	 * November to April, must match the first range but not July.
	 */
	@Test
	public void plainRangeMatchesOverlappingPeriodsAndTheOneOverTheYearEnd() {
		// March-April: the seven species flowering by April, Christrose (November-April) among them
		assertEquals(7, count(2, 3));
		// July alone: six; Christrose not
		assertEquals(6, count(6, 6));
	}

	/**
	 * from 11 > to 0 makes the range December–January, across the year end. Only a period that
	 * itself reaches into December or January matches.
	 */
	@Test
	public void rangeAcrossTheYearEndMatchesOnlyPeriodsReachingIntoIt() {
		// December-January: only Christrose (November-April)
		assertEquals(1, count(11, 0));
	}
}
