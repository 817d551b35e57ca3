/*
 * Launches the app under Robolectric the way a device would and prints the screen it ends on, as a
 * manual aid. Both entry points start a first activity and poll the main looper until it starts
 * another. They build that one with start and hand it to printScreen, which idles the looper and
 * walks the view tree depth first. LauncherActivityTest uses start as well.
 */
package ch.elvinix.meldeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.belsanex.florahelvetica.activities.FieldGuideDevice;
import de.belsanex.florahelvetica.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a device does and prints the screen it lands on. Not part of
 * the test suite (the name does not end in Test); run it with
 * mvn -q test -Dtest=StartApp#launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The manifest's MAIN/LAUNCHER activity, its start-up task, then the screen it opens. */
	@Test
	public void launcher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Limiting the query to the app's own package makes resolveActivity return the activity
		// that the manifest marks as the launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		// The resolved name is written back into the intent so that start can read the class from
		// its component.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity splash = start(main);
		Intent next = null;
		for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// If no next screen was started within the time, the splash itself is printed.
		printScreen(next == null ? splash : start(next));
	}

	/**
	 * The field guide's start, SplashActivity: first the store's part (the expansion file of the
	 * size the check wants) and the device's free space, then the check, InitDaten and the screen
	 * it opens. Run it with
	 * mvn -q test -Dtest=StartApp#fieldGuide -Dsurefire.failIfNoSpecifiedTests=false
	 */
	@Test
	public void fieldGuide() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FieldGuideDevice.freshSingletons();
		FieldGuideDevice.placeExpansionFile(context);
		FieldGuideDevice.reportFreeStorage();
		Activity splash = start(new Intent(context, SplashActivity.class));
		Intent next = null;
		for (long end = System.currentTimeMillis() + 120000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		printScreen(next == null ? splash : start(next));
	}

	/** Builds and shows the activity the intent names, as the system would. */
	static Activity start(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity, and a
		// missing class gives ClassNotFoundException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, so the screen is shown as it is after a system
		// launch.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the screen's background loads finish, then prints its class and visible texts. */
	static void printScreen(Activity activity) throws InterruptedException {
		// Fifty rounds of 20 ms, about one second of real time, let worker threads post their
		// results. idleFor then moves the looper clock on by one second so that delayed messages
		// run too.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A hidden view ends the walk for its whole subtree, so the texts of its children never
		// print.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
