/*
 * Tests the database rules behind the identification keys, using the app and data that KeyScreens
 * provides. One test ranks species by how many multi-access keys matched, where a species that is
 * also in the filter gets one extra. The other reads a couplet of the key and counts the species
 * reachable from a couplet, then checks that no cursor was left open.
 */
package de.belsanex.florahelvetica.service.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belsanex.florahelvetica.activities.KeyScreens;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.utils.ListDatenUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

/** The rules under the keys: ranking by matching keys, and how a couplet resolves its two answers. */
@RunWith(RobolectricTestRunner.class)
public class KeyRulesTest extends KeyScreens {

	@Test
	public void rankingCountsKeysPlusOneForTheFilterAndKeepsNameOrderOnTies() {
		// Maps file number to the number of keys that matched.
		Map<String, Integer> matches = new HashMap<>();
		matches.put("309", 2); // Hunds-Rose
		matches.put("308", 1); // Kriechende Rose, also in the filter
		matches.put("307", 1); // Scharfer Hahnenfuss
		// The third argument lists the species in the filter, here only 308.
		List<ArtenListeObject> ranked = ListDatenUtils.sortArtenListByMKS(app, DatabaseHelper.getInstance(app)
				.getMultiaccessArtenListe(FHPreferences.Language.GERMAN, matches, Arrays.asList("308")));

		// All 11 species come back, including those with no matching key.
		assertEquals(11, ranked.size());
		String[] names = { "Hunds-Rose", "Kriechende Rose", "Scharfer Hahnenfuss", "Acker-Schachtelhalm" };
		// 308 rises from 1 to 2 through the filter and ties with 309; Hunds-Rose stays ahead of
		// Kriechende Rose by name order. 307 keeps 1, and the rest have 0 and follow by name.
		int[] keys = { 2, 2, 1, 0 };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ranked.get(i).getName());
			assertEquals(keys[i], ranked.get(i).getMatchingKeys());
		}
	}

	@Test
	@Config(shadows = ShadowCloseGuard.class) // keeps track of the cursors left open
	public void anAnswerEitherJumpsToTheNextCoupletOrEndsAtASpecies() {
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// Cleared so that only cursors opened in this test count.
		ShadowCloseGuard.reset();
		// 117: A jumps to 118 (the two roses), B ends at Potentilla erecta
		IntendKeyQuestion q = db.getIntendKey(117, 4);
		assertEquals(4, q.getPosition());
		assertFalse(q.isAObject());
		assertEquals("118", q.getIdA());
		assertEquals("2", q.getContentA());
		assertTrue(q.isBObject());
		assertEquals("310", q.getNrFileB());
		assertEquals("Blutwurz", q.getContentBDe());
		assertEquals("Potentilla erecta", q.getContentBLat());

		// the species reachable through the jumps; a second walk finds the same
		assertEquals(5, db.getArtenListWithGlobalId(116).size());
		// Walking again must give the same count, so the first walk may leave no state behind that
		// changes the second.
		assertEquals(5, db.getArtenListWithGlobalId(116).size());
		// Walking from couplet 1 reaches all 11 species.
		assertEquals(11, db.getArtenListWithGlobalId(1).size());
		// No CloseGuard errors means every cursor opened above was closed.
		assertEquals(0, ShadowCloseGuard.getErrors().size());
	}
}
