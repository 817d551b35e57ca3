/*
 * Tests of the dichotomous key on the sample data: paths of questions, entry points, the saved
 * last path, the species reachable from a question, and the family and genus lists. Every test
 * starts with the key bought from the first entry of BestimmenActivity. Helpers then open a
 * question screen from an entry's intent, answer the question in a given row, and read back the
 * question objects that the list adapter holds. Titles of the form "x von y" compare the number of
 * entries shown with the total.
 */
package de.belsanex.florahelvetica.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.MarketBillingService;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.IntendKey;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dichotomous key on the sample key: 1 -> 3 (ferns) | 2; 2 -> 96 (conifers) | 115 (flowering plants);
 * 115 -> Bellis | 116 -> 117 (Rosaceae) | 120; 117 -> 118 (Rosa) | Potentilla.
 */
@RunWith(RobolectricTestRunner.class)
public class DichotomKeyTest extends KeyScreens {

	private static final String DICHO = "de.haupt.florahelvetica.dicho";

	/**
	 * Key screen kept open across the whole test; every entry and the "last" path is clicked on
	 * it.
	 */
	private BestimmenActivity bestimmen;

	/** The key bought through the store stand-in, as a person buys it from the first entry. */
	@Before
	public void buyTheKey() {
		// Clicking an entry while the key is unpaid opens the purchase dialog. The store is set to
		// paid before buy is pressed, so this purchase goes through.
		bestimmen = start(BestimmenActivity.class, new Intent(app, BestimmenActivity.class));
		click(withText(root(bestimmen), bestimmen.getString(R.string.hauptgruppen), 0));
		MarketBillingService.setPaid(DICHO, true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@After
	public void unpay() {
		MarketBillingService.setPaid(DICHO, false);
	}

	/**
	 * Clicks the entry and builds the question activity from the intent it started. The controller
	 * is returned so a test can pause the screen and trigger its saving.
	 */
	private ActivityController<BestimmungsSchluesselQuestionActivity> entry(int text) {
		click(withText(root(bestimmen), bestimmen.getString(text), 0));
		ActivityController<BestimmungsSchluesselQuestionActivity> c = Robolectric.buildActivity(
				BestimmungsSchluesselQuestionActivity.class, nextStarted(bestimmen)).setup();
		idle();
		return c;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	private static void answer(BestimmungsSchluesselQuestionActivity activity, int row, int answer) {
		ListView list = list(activity);
		// a screen tall enough for every question of the path
		list.measure(0, 0);
		list.layout(0, 0, 480, 100000);
		// Clicks the view with the id answer inside the list row at position row.
		click(list.getChildAt(row).findViewById(answer));
	}

	private static IntendKeyQuestion question(BestimmungsSchluesselQuestionActivity activity, int row) {
		// The adapter items are the questions of the path, in the order they are shown.
		return (IntendKeyQuestion) list(activity).getItemAtPosition(row);
	}

	@Test
	public void answersLeadStepByStepToASpeciesAndItsDetail() {
		BestimmungsSchluesselQuestionActivity key = entry(R.string.hauptgruppen).get();
		// Before any answer all 11 species of the sample key can still be reached.
		assertEquals("11 von 11", title(key, R.id.titleImageButton));
		answer(key, 0, R.id.answerB); // seed plants -> 2
		answer(key, 1, R.id.answerB); // flowering plants -> 115
		assertEquals(3, list(key).getCount());
		assertEquals(115, question(key, 2).getGlobalId());
		// After seed plants → flowering plants only the 6 species below question 115 remain.
		assertEquals("6 von 11", title(key, R.id.titleImageButton));

		// another answer further up cuts the path there
		answer(key, 0, R.id.answerA); // spore plants -> 3
		// Question 1 is answered differently, so the path is cut after it: rows 0 and 1 remain,
		// and row 1 is now question 3.
		assertEquals(2, list(key).getCount());
		assertEquals(3, question(key, 1).getGlobalId());
		assertTrue(question(key, 0).isSelectedA());
		assertFalse(question(key, 0).isSelectedB());

		// Answer B of question 3 ends at a species, so the species detail starts instead of a
		// further question.
		answer(key, 1, R.id.answerB); // Dryopteris filix-mas
		Intent detail = nextStarted(key);
		assertEquals(FragmentTabActivity.class.getName(), detail.getComponent().getClassName());
		// The species handed to the detail screen is the one with file number "302".
		assertEquals("302", DatenHolder.artenList.get(0).getNrFile());
	}

	@Test
	public void eachEntryStartsAtItsQuestion() {
		assertEquals(3, question(entry(R.string.farnpflanzen).get(), 0).getGlobalId());
		assertEquals(96, question(entry(R.string.nacktsamige).get(), 0).getGlobalId());
		BestimmungsSchluesselQuestionActivity angio = entry(R.string.bedecktsamige).get();
		assertEquals(115, question(angio, 0).getGlobalId());
		// Answer A of question 115 reads "Gänseblümchen", matching Bellis in the path shown in the
		// class comment.
		assertEquals("Gänseblümchen", question(angio, 0).getContentADe());
	}

	@Test
	public void bookmarkAndLastPathAreSavedAndRestored() {
		ActivityController<BestimmungsSchluesselQuestionActivity> c = entry(R.string.hauptgruppen);
		BestimmungsSchluesselQuestionActivity key = c.get();
		answer(key, 0, R.id.answerB);
		answer(key, 1, R.id.answerA); // conifers -> 96
		answer(key, 1, R.id.bookmark);
		assertTrue(question(key, 1).isBookmark());
		// Pausing the screen saves its path (B, A, with question 96 reached) and the bookmark on
		// row 1.
		c.pause();
		// a species' path, shown and left afterwards, is not saved over the user's own
		click(withText(root(bestimmen), bestimmen.getString(R.string.button_find_question), 1));
		ArtenListActivity arten = start(ArtenListActivity.class, nextStarted(bestimmen));
		pickSpecies(arten, "Hunds-Rose");
		// The species path is only shown and paused. The "last" path must still be the user's own,
		// as the following assertions check.
		Robolectric.buildActivity(BestimmungsSchluesselQuestionActivity.class, nextStarted(arten)).setup().pause();

		click(withText(root(bestimmen), bestimmen.getString(R.string.letzte_betimmung_aufrufen), 1));
		Intent intent = nextStarted(bestimmen);
		// Key -1 asks the question screen to restore the saved path rather than start at a
		// question.
		assertEquals(-1, intent.getIntExtra("key", 0));
		BestimmungsSchluesselQuestionActivity restored = start(BestimmungsSchluesselQuestionActivity.class, intent);
		assertEquals(3, list(restored).getCount());
		assertEquals(96, question(restored, 2).getGlobalId());
		assertTrue(question(restored, 0).isSelectedB());
		assertTrue(question(restored, 1).isSelectedA());
		assertTrue(question(restored, 1).isBookmark());
		assertFalse(question(restored, 0).isBookmark());
		// Three species remain below question 96.
		assertEquals("3 von 11", title(restored, R.id.titleImageButton));
	}

	@Test
	public void reachableSpeciesOfTheLastQuestion() {
		BestimmungsSchluesselQuestionActivity key = entry(R.string.hauptgruppen).get();
		answer(key, 0, R.id.answerB);
		// The answers B, B lead to question 115, whose species list is asked for with the result
		// button.
		answer(key, 1, R.id.answerB); // 115: Bellis, the Rosaceae and the Ranunculaceae
		click(key.findViewById(R.id.resultButton));
		Intent intent = nextStarted(key);
		// The list screen gets the global id of the last question of the path.
		assertEquals(115, intent.getIntExtra("globalId", 0));
		BestimmungsSchluesselArtenListActivity arten = start(BestimmungsSchluesselArtenListActivity.class, intent);
		ListView list = list(arten);
		assertEquals(6, list.getCount());
		// The first of the six reachable species in the German sort order.
		assertEquals("Blutwurz", ((ArtenListeObject) list.getItemAtPosition(0)).getName());
		assertEquals("6 von 6", title(arten, R.id.titleImageButton));

		((EditText) arten.findViewById(R.id.searchText)).setText("rose");
		idle();
		// "rose" matches 3 of the 6 names.
		assertEquals(3, list.getCount());

		click(arten.findViewById(R.id.cancelButton));
		click(arten.findViewById(R.id.changeLanguageButton));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_Latin));
		// After switching to Latin names, the list's first entry is Bellis perennis.
		assertEquals("Bellis perennis", ((ArtenListeObject) list.getItemAtPosition(0)).getName());

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(FragmentTabActivity.class.getName(), nextStarted(arten).getComponent().getClassName());
	}

	@Test
	public void familyAndGenusListsSearchAndOpenTheKey() {
		click(withText(root(bestimmen), bestimmen.getString(R.string.familien), 0));
		BestimmungsSchluesselListActivity families = start(BestimmungsSchluesselListActivity.class, nextStarted(bestimmen));
		ListView list = list(families);
		assertEquals(3, list.getCount());
		((EditText) families.findViewById(R.id.searchText)).setText("rosen");
		idle();
		// "rosen" narrows the 3 families to Rosaceae.
		assertEquals(1, list.getCount());
		assertEquals("Rosaceae", ((IntendKey) list.getItemAtPosition(0)).getnameLatin());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A family opens the key at its own question: Rosaceae at 117.
		assertEquals(117, nextStarted(families).getIntExtra("key", 0));

		click(withText(root(bestimmen), bestimmen.getString(R.string.gattungen), 0));
		BestimmungsSchluesselListActivity genera = start(BestimmungsSchluesselListActivity.class, nextStarted(bestimmen));
		list = list(genera);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The only genus, Rosa, opens the key at 118.
		assertEquals(118, nextStarted(genera).getIntExtra("key", 0));
	}

	@Test
	public void findingASpeciesShowsItsPathThroughTheKey() {
		click(withText(root(bestimmen), bestimmen.getString(R.string.button_find_question), 1));
		Intent intent = nextStarted(bestimmen);
		ArtenListActivity arten = start(ArtenListActivity.class, intent);
		pickSpecies(arten, "Hunds-Rose");
		BestimmungsSchluesselQuestionActivity key = start(BestimmungsSchluesselQuestionActivity.class, nextStarted(arten));
		assertEquals("Hunds-Rose", title(key, R.id.titleImageButton));
		// The questions from the root to the species, in the order of the key in the class
		// comment: 1 → 2 → 115 → 116 → 117 → 118.
		int[] path = { 1, 2, 115, 116, 117, 118 };
		assertEquals(path.length, list(key).getCount());
		for (int i = 0; i < path.length; i++) {
			assertEquals(path[i], question(key, i).getGlobalId());
		}
	}
}
