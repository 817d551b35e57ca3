/*
 * Tests the simple multi-access key. Its screen shows key families as groups of image buttons;
 * tapping one selects or clears that sub key and updates the "n von 11" title. The tests enter
 * from BestimmenActivity and exercise icon taps and the long-press popup, then the ranked result
 * list with search, Latin names and colour codes. They also cover the protocol screen, family
 * filtering, finding a species, deleting, and restoring the last key even after the singletons are
 * dropped. Selections live in the MKSService singleton, which KeyScreens clears before each test.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.filter.MKSFilterManager;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.uis.dialog.MKSPopup;
import de.belsanex.florahelvetica.uis.imagebutton.FarbcodeButton;
import de.belsanex.florahelvetica.uis.imagebutton.MKSImageButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The simple multi-access key on the sample keys (11 species; Baum 3, Strauch 2, rosa 1). */
@RunWith(RobolectricTestRunner.class)
public class MKSActivityTest extends KeyScreens {

	/**
	 * Set when a test opens the start screen, and used later to recall the last key from it.
	 */
	private BestimmenActivity bestimmen;

	private MKSActivity openFromBestimmen() {
		bestimmen = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		click(bestimmen.findViewById(R.id.einfachModusTextView));
		Intent intent = nextStarted(bestimmen);
		assertEquals(MKSActivity.class.getName(), intent.getComponent().getClassName());
		return start(MKSActivity.class, intent);
	}

	/** Icon of the sub key at (group, child): group 0 Baum/Strauch/Kraut, group 1 weiss/gelb/rosa/keine. */
	private static MKSImageButton icon(MKSActivity activity, int group, int child) {
		// Matches the group and child positions that the adapter stores as view tags; throws if no
		// rendered icon has that pair.
		for (MKSImageButton icon : all(activity.findViewById(R.id.expandableListView), MKSImageButton.class)) {
			if (Integer.valueOf(group).equals(icon.getTag(R.id.key_groupPos))
					&& Integer.valueOf(child).equals(icon.getTag(R.id.key_childPos))) {
				return icon;
			}
		}
		throw new AssertionError("no icon " + group + "/" + child);
	}

	private static String title(MKSActivity activity) {
		return title(activity, R.id.titleImageButton);
	}

	@Test
	public void iconGridTapCountsAndLongPressShowsThePopup() {
		MKSActivity activity = openFromBestimmen();
		assertEquals("11 von 11", title(activity));
		// Seven icons: three growth forms plus four flower colours.
		assertEquals(7, all(activity.findViewById(R.id.expandableListView), MKSImageButton.class).size());

		click(icon(activity, 0, 0));
		assertEquals("3 von 11", title(activity));
		// Baum combined with weiss matches no species, and a second tap on weiss clears it, so the
		// count returns to Baum's 3.
		click(icon(activity, 1, 0));
		assertEquals("0 von 11", title(activity));
		click(icon(activity, 1, 0));
		assertEquals("3 von 11", title(activity));

		// A long press opens an MKSPopup instead of selecting, showing the sub key's supplementary
		// text.
		icon(activity, 0, 1).performLongClick();
		idle();
		MKSPopup popup = (MKSPopup) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("Holzpflanze, vom Grund an mit mehreren Stämmen oder Trieben",
				((TextView) popup.findViewById(R.id.supplement)).getText().toString());
	}

	@Test
	public void resultListRanksSpeciesByMatchingKeys() {
		MKSActivity activity = openFromBestimmen();
		click(icon(activity, 0, 1)); // Strauch: both roses
		click(icon(activity, 1, 2)); // rosa: Rosa canina
		assertEquals("1 von 11", title(activity));

		click(activity.findViewById(R.id.resultButton));
		Intent intent = nextStarted(activity);
		// The result screen is started with the simple-key filter action.
		assertEquals("de.belsanex.florahelvetica.MKS_FILTER", intent.getAction());
		MKSArtenListActivity result = start(MKSArtenListActivity.class, intent);
		ListView list = (ListView) result.findViewById(R.id.listView);
		// The result keeps all 11 species plus one more row, ordered by matching keys. Hunds-Rose
		// meets both Strauch and rosa, so it leads, followed by the other shrub, which meets one.
		assertEquals(11 + 1, list.getCount());
		assertEquals("Hunds-Rose", ((ArtenListeObject) list.getItemAtPosition(0)).getName());
		assertEquals("Kriechende Rose", ((ArtenListeObject) list.getItemAtPosition(1)).getName());
		assertEquals("Acker-Schachtelhalm", ((ArtenListeObject) list.getItemAtPosition(2)).getName());

		((EditText) result.findViewById(R.id.searchText)).setText("rose");
		idle();
		// The search leaves three species plus the extra row.
		assertEquals(3 + 1, list.getCount());

		// Cancel clears the search before the switch to Latin names, which keep the ranked order.
		click(result.findViewById(R.id.cancelButton));
		click(result.findViewById(R.id.changeLanguageButton));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_Latin));
		assertEquals("Rosa canina", ((ArtenListeObject) list.getItemAtPosition(0)).getName());
		assertEquals("Rosa arvensis", ((ArtenListeObject) list.getItemAtPosition(1)).getName());

		// The first colour-code button makes its explanation text visible.
		click(all(root(result), FarbcodeButton.class).get(0));
		assertEquals(View.VISIBLE, result.findViewById(R.id.farbcodeText).getVisibility());
	}

	@Test
	public void protocolListsTheChosenKeysAndATapDropsOne() {
		MKSActivity activity = openFromBestimmen();
		click(icon(activity, 0, 0));
		click(withText(root(activity), activity.getString(R.string.content_selected), 0));
		Intent intent = nextStarted(activity);
		// The protocol is opened with mode false, unlike the full key's protocol.
		assertFalse(intent.getBooleanExtra("mode", true));
		MKSProtokollActivity protokoll = start(MKSProtokollActivity.class, intent);
		assertEquals("3 von 11", title(protokoll, R.id.titleImageButton));
		ExpandableListView list = (ExpandableListView) protokoll.findViewById(R.id.expandableListView);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Wuchsform", ((MultiAccessKey) list.getExpandableListAdapter().getGroup(0)).getName());
		// withText throws if Baum is not shown, so this call alone checks the child row.
		withText(list, "Baum", 0);
		// Tapping the chosen key's row in the protocol drops it, which empties the service's
		// active keys and restores the full count.
		click(list.findViewById(R.id.rootView));
		assertEquals("11 von 11", title(protokoll, R.id.titleImageButton));
		assertTrue(MKSService.getInstance().getActivedKeys().isEmpty());
	}

	@Test
	public void filterNarrowsTheCountAndJoinsTheRanking() throws Exception {
		// Controllers are kept, not only activities, so the key screen can be paused and resumed
		// around the filter screen.
		ActivityController<BestimmenActivity> b = Robolectric.buildActivity(BestimmenActivity.class).setup();
		click(b.get().findViewById(R.id.einfachModusTextView));
		ActivityController<MKSActivity> mks = Robolectric.buildActivity(MKSActivity.class, nextStarted(b.get())).setup();
		idle();
		MKSActivity activity = mks.get();
		click(icon(activity, 0, 2)); // Kraut: 6 species
		assertEquals("6 von 11", title(activity));

		click(activity.findViewById(R.id.filterButton));
		Intent intent = nextStarted(activity);
		assertEquals("de.belsanex.florahelvetica.MKS_FILTER", intent.getAction());
		mks.pause();
		FilterActivity filter = start(FilterActivity.class, intent);
		chooseFamily(filter, "Hahnenfussgewächse", "Ranunculaceae");
		mks.resume();
		idle();
		// Kraut (6) narrowed to the Ranunculaceae family leaves 2 species.
		assertEquals("2 von 11", title(activity));
		// Removed after the key screen has used it, so the result screen and the restored screen
		// do not receive the broadcast again.
		stickyRemoved();

		click(activity.findViewById(R.id.resultButton));
		MKSArtenListActivity result = start(MKSArtenListActivity.class, nextStarted(activity));
		ListView list = (ListView) result.findViewById(R.id.listView);
		assertEquals("Christrose", ((ArtenListeObject) list.getItemAtPosition(0)).getName());
		assertEquals("Scharfer Hahnenfuss", ((ArtenListeObject) list.getItemAtPosition(1)).getName());
		// The family filter counts toward the ranking: the second herb meets 2 keys, Kraut and the
		// family.
		assertEquals(2, ((ArtenListeObject) list.getItemAtPosition(1)).getMatchingKeys());

		// the last key with its filter, after the process is gone (preferences and filter file stay)
		activity.onBackPressed();
		// Forgetting these singletons discards everything in memory, so the restored count of 2
		// must come from stored keys and the stored filter.
		Singletons.forget(DataManager.class, MKSService.class, MKSFilterManager.class);
		click(withText(root(b.get()), activity.getString(R.string.letzte_betimmung_aufrufen), 0));
		MKSActivity restored = start(MKSActivity.class, nextStarted(b.get()));
		assertEquals("2 von 11", title(restored));
	}

	@Test
	public void findingASpeciesShowsItsKeys() {
		bestimmen = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		// The start screen's find-species entry leads to the full species list, and tapping a
		// species opens the protocol of its keys.
		click(withText(root(bestimmen), bestimmen.getString(R.string.button_find_question), 0));
		ArtenListActivity arten = start(ArtenListActivity.class, nextStarted(bestimmen));
		pickSpecies(arten, "Hunds-Rose");
		MKSProtokollActivity protokoll = start(MKSProtokollActivity.class, nextStarted(arten));
		// The protocol of one species matches only that species.
		assertEquals("1 von 11", title(protokoll, R.id.titleImageButton));
		ExpandableListView list = (ExpandableListView) protokoll.findViewById(R.id.expandableListView);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		// Group 0 holds only the shrub growth form, and rosa sits at child 1 of group 1.
		assertEquals("Strauch", ((MultiAccessKey) list.getExpandableListAdapter().getChild(0, 0)).getName());
		assertEquals("rosa", ((MultiAccessKey) list.getExpandableListAdapter().getChild(1, 1)).getName());
	}

	@Test
	public void deleteClearsKeysAndLastKeyIsRestored() {
		MKSActivity activity = openFromBestimmen();
		click(icon(activity, 0, 0));
		// Delete clears Baum, so the next selection starts from all 11 species.
		click(withText(root(activity), activity.getString(R.string.content_delete), 0));
		assertEquals("11 von 11", title(activity));

		click(icon(activity, 0, 1));
		assertEquals("2 von 11", title(activity));
		activity.onBackPressed();
		click(withText(root(bestimmen), activity.getString(R.string.letzte_betimmung_aufrufen), 0));
		Intent intent = nextStarted(bestimmen);
		// Recalling the last key starts the key screen with this action, and the screen rebuilds
		// the Strauch selection from it.
		assertEquals("de.belsanex.florahelvetica.LAST_INTEND_KEY", intent.getAction());
		MKSActivity restored = start(MKSActivity.class, intent);
		assertEquals("2 von 11", title(restored));
	}
}
