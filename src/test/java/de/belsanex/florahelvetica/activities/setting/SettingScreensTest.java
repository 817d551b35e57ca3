/*
 * Tests the observation app's settings screens. Each test runs with fresh DataManager and
 * DatabaseHelper singletons and the INFO_FLORA_APP flag set. A ReportServer stub stands in for the
 * remote service; its base URL reaches the app through the "elvinix.host" system property. Screens
 * are driven by clicks found by their text, and results are read back from DataManager or from a
 * screen built anew. The login check runs asynchronously, so its outcome dialog is awaited by
 * polling.
 */
package de.belsanex.florahelvetica.activities.setting;

import static de.belsanex.florahelvetica.Views.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.stub.ReportServer;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screens of the observation app. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	private FHApplication app;
	private DataManager dataManager;
	private ReportServer server;

	@Before
	public void setUp() throws Exception {
		// Drops the cached DataManager and DatabaseHelper so stored settings and the database are
		// opened afresh.
		Singletons.forget(DataManager.class, DatabaseHelper.class);
		// A static flag, so it is set in every test before any screen is built.
		Config.INFO_FLORA_APP = true;
		app = (FHApplication) RuntimeEnvironment.getApplication();
		app.initCouchDB();
		dataManager = DataManager.getInstance(app);
		dataManager.initAppLanguage();
		// Port 0 lets the stub take any free port; getBaseUrl then reports the actual address.
		server = new ReportServer(0);
		server.start();
		System.setProperty("elvinix.host", server.getBaseUrl());
	}

	@After
	public void tearDown() {
		// Cleared so later tests in the same process do not send requests to the stopped stub.
		System.clearProperty("elvinix.host");
		server.stop();
	}

	/**
	 * Finds the clickable entry by its visible text under RootView.
	 */
	private static void click(Activity activity, int textId) {
		findByText(activity.findViewById(R.id.RootView), activity.getString(textId)).performClick();
	}

	/**
	 * Polls for up to 15 seconds, running the main looper on each pass so callbacks posted by the
	 * background login can show their dialog. It stops at the expected message. Otherwise it
	 * returns the last dialog's message, or null if none appeared, which shows up in the failed
	 * assertion. Sleeping 20 ms gives the background thread time; an interrupt ends the wait
	 * early.
	 */
	private static String waitForNotice(String expected) {
		long end = System.currentTimeMillis() + 15000;
		AlertDialog dialog;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && expected.equals(shadowOf(dialog).getMessage().toString())) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static String french(int stringId) {
		return inLocale(Locale.FRENCH, stringId);
	}

	private static String inLocale(Locale locale, int stringId) {
		// Copies the configuration so the app's own locale is left unchanged, and resolves the
		// string through a context built for that locale.
		Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		config.setLocale(locale);
		return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(stringId);
	}

	@Test
	public void settingListOpensItsScreens() {
		SettingListActivity activity = Robolectric.buildActivity(SettingListActivity.class).setup().get();
		// The sync button is hidden on the settings list.
		assertEquals(View.GONE, activity.findViewById(R.id.syncButton).getVisibility());

		click(activity, R.string.button_setting_language);
		assertEquals(LanguageSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.string.button_setting_info_flora);
		assertEquals(ElviNixSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.string.button_setting_photo);
		assertEquals(PhotosSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkSavesTheCredentialsAndLogsIn() {
		// Registers the account on the stub, which returns the person id and default project the
		// app should store after login.
		ReportServer.Account account = server.addAccount("anna", "geheim");
		ElviNixSettingActivity activity = Robolectric.buildActivity(ElviNixSettingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.userNameEditText)).setText("anna");
		((EditText) activity.findViewById(R.id.passowrdEditText)).setText("geheim");

		activity.findViewById(R.id.checkButton).performClick();

		assertEquals(activity.getString(R.string.title_login_verified), waitForNotice(activity.getString(R.string.title_login_verified)));
		// The check stores the typed credentials and the ids from the server's response.
		assertEquals("anna", dataManager.getElviNixUsername());
		assertEquals("geheim", dataManager.getElviNixPassword());
		assertEquals(account.personId, dataManager.getElviNixPersionId());
		assertEquals(account.defaultProject, dataManager.getElviNixDefaultProject());
	}

	@Test
	public void backSavesTheCredentialsAndTheScreenShowsThemAgain() {
		ElviNixSettingActivity activity = Robolectric.buildActivity(ElviNixSettingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.userNameEditText)).setText("anna");
		((EditText) activity.findViewById(R.id.passowrdEditText)).setText("geheim");
		// Back alone stores the typed credentials; a new screen built afterwards reads them back
		// into its fields.
		activity.onBackPressed();

		ElviNixSettingActivity again = Robolectric.buildActivity(ElviNixSettingActivity.class).setup().get();
		assertEquals("anna", ((EditText) again.findViewById(R.id.userNameEditText)).getText().toString());
		assertEquals("geheim", ((EditText) again.findViewById(R.id.passowrdEditText)).getText().toString());
	}

	@Test
	public void registerOpensTheRegistrationPageOfTheAppLanguage() {
		ElviNixSettingActivity activity = Robolectric.buildActivity(ElviNixSettingActivity.class).setup().get();
		activity.findViewById(R.id.registerButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://obs.elvinix.ch/de/daten-melden/register.html", intent.getDataString());

		// The registration page follows the app language, so switching to French changes the
		// link's language part and path.
		dataManager.setAppLanguage(false);
		activity.findViewById(R.id.registerButton).performClick();
		assertEquals("https://obs.elvinix.ch/fr/mes-observations/register.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void languageSwitchesToFrenchAndBackAndTheListRestartsInIt() {
		LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
		TextView title = activity.findViewById(R.id.title);
		assertEquals(activity.getString(R.string.currentGerman), title.getText().toString());

		((View) title.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dataManager.isAppInGerman());
		// Switching language finishes the screen and starts the observation list with CLEAR_TOP,
		// so screens beneath are rebuilt in the new language.
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(BeobachtungenActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		BeobachtungenActivity list = Robolectric.buildActivity(BeobachtungenActivity.class, restart).setup().get();
		// Guards that the two translations differ; without that, the next check could pass while
		// the list was still in German.
		assertNotEquals(french(R.string.button_all), inLocale(Locale.GERMAN, R.string.button_all));
		assertEquals(french(R.string.button_all), ((TextView) list.findViewById(R.id.tabTextView)).getText().toString());

		LanguageSettingActivity french = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
		TextView frenchTitle = french.findViewById(R.id.title);
		assertEquals(french(R.string.currentFrench), frenchTitle.getText().toString());
		((View) frenchTitle.getParent()).performClick();
		assertTrue(dataManager.isAppInGerman());
		assertEquals("info-de.html", Config.HTML_INFO_NATIVE);
	}

	@Test
	public void keepOriginalPhotosIsSavedAndShown() {
		PhotosSettingActivity activity = Robolectric.buildActivity(PhotosSettingActivity.class).setup().get();
		CheckBox checkBox = activity.findViewById(R.id.checkBox);
		assertFalse(checkBox.isChecked());

		// The setting is stored on the click itself, which a screen built afterwards shows as
		// checked.
		checkBox.performClick();

		assertTrue(dataManager.isSavingOriginalPhotoActive());
		PhotosSettingActivity again = Robolectric.buildActivity(PhotosSettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
	}
}
