/*
 * Drives the full multi-access key through Robolectric on the sample field guide that KeyScreens
 * prepares. Each test enters from BestimmenActivity and goes down the class tree by tapping rows;
 * each such tap starts a fresh FullMKSActivity. It then reads the "n von 11" title, which counts
 * the species still matching. A selection made on one level still holds on the levels below, so
 * counts build up across screens. The tests also cover the protocol screen, the ranked result
 * list, recalling the last key from the start screen, clearing it, and narrowing by family through
 * the filter screen.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The full multi-access key: a class tree of any depth on the sample keys (11 species). */
@RunWith(RobolectricTestRunner.class)
public class FullMKSActivityTest extends KeyScreens {

	/**
	 * Set by openFromBestimmen and read later to return to the start screen and recall the last
	 * key from it.
	 */
	private ActivityController<BestimmenActivity> bestimmen;

	/**
	 * Builds the start screen, taps the full-mode text and builds the key screen from the exact
	 * intent the start screen issued, so its extras reach the key screen. Returns the controller
	 * so a test can pause and resume the key screen around another screen.
	 */
	private ActivityController<FullMKSActivity> openFromBestimmen() {
		bestimmen = Robolectric.buildActivity(BestimmenActivity.class).setup();
		click(bestimmen.get().findViewById(R.id.vollstaendigerModusTextView));
		Intent intent = nextStarted(bestimmen.get());
		assertEquals(FullMKSActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FullMKSActivity> full = Robolectric.buildActivity(FullMKSActivity.class, intent).setup();
		// Runs the work posted to the main looper during setup, so the list and title are filled
		// before the caller asserts.
		idle();
		return full;
	}

	private static ListView list(FullMKSActivity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** A tap on the row at position, as a person taps the list. */
	private static void tapRow(FullMKSActivity activity, int position) {
		ListView list = list(activity);
		// Passes the row view, the position and the adapter's id, the same arguments the list
		// gives its click listener. getChildAt takes a visible-child index, so it equals the
		// position only while the list shows its first row at the top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	/**
	 * Taps a row that has sub classes and follows the intent it starts. The MKS_LIST check shows
	 * the tap went a level down instead of only selecting the row.
	 */
	private static FullMKSActivity openLevel(FullMKSActivity activity, int position) {
		tapRow(activity, position);
		Intent intent = nextStarted(activity);
		assertTrue(intent.hasExtra("MKS_LIST"));
		return start(FullMKSActivity.class, intent);
	}

	/**
	 * Reads the MultiAccessKey bound to a row, so a test can confirm which class sits at a
	 * position before tapping it.
	 */
	private static String name(FullMKSActivity activity, int position) {
		return ((MultiAccessKey) list(activity).getItemAtPosition(position)).getName();
	}

	@Test
	public void treeLevelByLevelSelectsAndCounts() {
		FullMKSActivity top = openFromBestimmen().get();
		// Before any selection all 11 species match; the row count is written as three rows plus
		// one more.
		assertEquals("11 von 11", title(top, R.id.titleImageButton));
		assertEquals(3 + 1, list(top).getCount());

		// Row 1 of the top level leads to the level with "keine Blüten" at position 3.
		FullMKSActivity colour = openLevel(top, 1);
		assertEquals("keine Blüten", name(colour, 3));
		// "keine Blüten" is choosable and has sub classes: its icon selects, its row goes a level down
		click(list(colour).getChildAt(3).findViewById(R.id.icon));
		assertEquals("5 von 11", title(colour, R.id.titleImageButton));
		FullMKSActivity noFlowers = openLevel(colour, 3);
		assertEquals("Sporenpflanze", name(noFlowers, 0));
		// A row tap on a leaf class toggles it: the first tap narrows 5 to 3, the second tap
		// undoes it. The count returns to 5, not 11, because the icon selection on the level above
		// still holds.
		tapRow(noFlowers, 1);
		assertEquals("3 von 11", title(noFlowers, R.id.titleImageButton));
		tapRow(noFlowers, 1);
		assertEquals("5 von 11", title(noFlowers, R.id.titleImageButton));
	}

	@Test
	public void protocolResultDeleteAndLastKey() {
		ActivityController<FullMKSActivity> controller = openFromBestimmen();
		FullMKSActivity top = controller.get();
		FullMKSActivity growth = openLevel(top, 0);
		// This selection on the growth level stays active while the test opens other branches from
		// the top screen.
		tapRow(growth, 2); // Kraut: 6 species
		FullMKSActivity leaf = openLevel(openLevel(top, 1), 3);
		tapRow(leaf, 0); // keine Blüten -> Sporenpflanze: horsetail and fern, both herbs
		// Kraut (6 species) combined with Sporenpflanze leaves the 2 species that satisfy both.
		assertEquals("2 von 11", title(leaf, R.id.titleImageButton));

		// Opens the protocol of chosen keys through the text of the "selected" view.
		click(withText(root(leaf), leaf.getString(R.string.content_selected), 0));
		Intent intent = nextStarted(leaf);
		MKSProtokollActivity protokoll = start(MKSProtokollActivity.class, intent);
		ExpandableListView groups = (ExpandableListView) protokoll.findViewById(R.id.expandableListView);
		// One group per key family with a selection: growth form and flower colour.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		MultiAccessKey colour = (MultiAccessKey) groups.getExpandableListAdapter().getGroup(1);
		assertEquals("Blütenfarbe", colour.getName());
		assertEquals("keine Blüten", colour.getSubclassArray().get(0).getPath());
		// withText throws if the text is absent, and the id check shows it sits in the path view
		// of the child row.
		assertEquals(R.id.path, withText(groups, "keine Blüten", 0).getId());

		click(leaf.findViewById(R.id.resultButton));
		intent = nextStarted(leaf);
		assertEquals("de.belsanex.florahelvetica.FULL_MKS_FILTER", intent.getAction());
		ListView result = (ListView) start(MKSArtenListActivity.class, intent).findViewById(R.id.listView);
		// The result ranks species by how many chosen keys they meet: both spore plants meet 2
		// keys, and Blutwurz, a herb only, meets 1.
		assertEquals("Acker-Schachtelhalm", ((ArtenListeObject) result.getItemAtPosition(0)).getName());
		assertEquals("Gewöhnlicher Wurmfarn", ((ArtenListeObject) result.getItemAtPosition(1)).getName());
		assertEquals(2, ((ArtenListeObject) result.getItemAtPosition(1)).getMatchingKeys());
		assertEquals("Blutwurz", ((ArtenListeObject) result.getItemAtPosition(2)).getName());
		assertEquals(1, ((ArtenListeObject) result.getItemAtPosition(2)).getMatchingKeys());

		// Leaving the top screen returns to the start screen, where the last-key entry restores
		// the earlier selection in a new key screen.
		top.onBackPressed();
		click(withText(root(bestimmen.get()), top.getString(R.string.letzte_betimmung_aufrufen), 0));
		intent = nextStarted(bestimmen.get());
		assertEquals(FullMKSActivity.class.getName(), intent.getComponent().getClassName());
		FullMKSActivity restored = start(FullMKSActivity.class, intent);
		assertEquals("2 von 11", title(restored, R.id.titleImageButton));

		// Delete drops every selection, so all 11 species match again.
		click(withText(root(restored), restored.getString(R.string.content_delete), 0));
		assertEquals("11 von 11", title(restored, R.id.titleImageButton));
	}

	@Test
	public void filterNarrowsTheCount() {
		ActivityController<FullMKSActivity> controller = openFromBestimmen();
		FullMKSActivity top = controller.get();
		// The filter button starts the filter screen with the full-key filter action.
		click(top.findViewById(R.id.filterButton));
		Intent intent = nextStarted(top);
		assertEquals("de.belsanex.florahelvetica.FULL_MKS_FILTER", intent.getAction());
		// Pausing before the filter screen and resuming after it mirrors the key screen leaving
		// and regaining the foreground; the narrowed count is read only after resume and idle.
		controller.pause();
		FilterActivity filter = start(FilterActivity.class, intent);
		chooseFamily(filter, "Föhrengewächse", "Pinaceae");
		controller.resume();
		idle();
		assertEquals("3 von 11", title(top, R.id.titleImageButton));
	}
}
