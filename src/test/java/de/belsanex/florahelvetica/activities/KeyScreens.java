/*
 * Base for the identification-screen tests. Before each test it drops the cached key and filter
 * singletons, empties the static key list in DatenHolder and prepares the sample field guide, so
 * every test starts with no selection. The helpers start screens, click, find views and read
 * started intents, and they run the main looper after each action so posted work is done before
 * the caller asserts.
 */
package de.belsanex.florahelvetica.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.beans.ArtenListeObject;

import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.service.filter.FullMKSFilterManager;
import de.belsanex.florahelvetica.service.filter.MKSFilterManager;
import de.belsanex.florahelvetica.service.mks.FullMKSService;
import de.belsanex.florahelvetica.service.mks.MKSService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/** Field-guide start for the identification screens: the sample database and expansion file, fresh singletons. */
public abstract class KeyScreens {

	/**
	 * Set in startFieldGuide; subclasses use it as the Context for the intents they build.
	 */
	protected FHApplication app;

	@Before
	public void startFieldGuide() throws Exception {
		// These singletons hold the chosen keys and filters. Without forgetting them, a selection
		// from one test would change the counts in the next.
		Singletons.forget(MKSService.class, FullMKSService.class, FilterManager.class, MKSFilterManager.class, FullMKSFilterManager.class);
		// DatenHolder keeps the keys in static fields, which outlive a single test in the same
		// process.
		DatenHolder.multiAccessKeys = new ArrayList<>();
		DatenHolder.multiAccessCount = 0;
		app = (FHApplication) RuntimeEnvironment.getApplication();
		FieldGuideDevice.initFieldGuide(app);
	}

	/**
	 * The screen has handled and removed the sticky filter broadcast; Robolectric does not carry out
	 * removeStickyBroadcast, so its sticky store is emptied here.
	 */
	protected static void stickyRemoved() throws Exception {
		// Reaches the shadow's private stickyIntents map by reflection, so it depends on that
		// field's name and throws NoSuchFieldException if it is absent. Sticky broadcasts are
		// handed to every receiver registered later, so a leftover filter intent would reach later
		// screens again.
		Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		Field sticky = ShadowInstrumentation.class.getDeclaredField("stickyIntents");
		sticky.setAccessible(true);
		((Map<?, ?>) sticky.get(shadow)).clear();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() takes the activity through create, start and resume, and idle then runs what those
	 * steps posted.
	 */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The n-th view (0-based) under root whose text is the given string. */
	protected static View withText(View root, String text, int n) {
		// Android's TextView match ignores case and accepts text that merely contains the string;
		// the call throws IndexOutOfBoundsException when fewer than n + 1 views match.
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(n);
	}

	/** Every view of the given type under root, in layout order. */
	protected static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Chooses the family on the filter screen as the family search hands it back, then goes home. */
	protected static void chooseFamily(FilterActivity filter, String name, String latName) {
		// Builds the one-family list the family search would send and posts it as the sticky
		// broadcast the filter screen listens for. idle lets the receiver run before the home
		// button leaves the screen.
		FilterString family = new FilterString();
		family.setName(name);
		family.setLatName(latName);
		family.setSelected(true);
		FilterStringListe chosen = new FilterStringListe();
		chosen.setList(new ArrayList<>(Arrays.asList(family)));
		filter.sendStickyBroadcast(new Intent("de.belsanex.florahelvetica.add_filter_family").putExtra("FILTER_LIST", chosen));
		idle();
		click(filter.findViewById(R.id.homeButton));
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	/** Taps the species of that name in the species list, as after "find species". */
	protected static void pickSpecies(ArtenListActivity arten, String name) {
		// Scans by position and taps with getChildAt(i), which is the right row only while the
		// list is scrolled to the top. The id passed is 0. Throws AssertionError when no species
		// has that name.
		ListView list = (ListView) arten.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ArtenListeObject && ((ArtenListeObject) item).getName().equals(name)) {
				list.performItemClick(list.getChildAt(i), i, 0);
				idle();
				return;
			}
		}
		throw new AssertionError("no species " + name);
	}

	protected static String title(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent it returns, so successive calls yield successive starts,
		// and the result is null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static View root(Activity activity) {
		// The first child of the content frame is the root of the layout the activity set.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
