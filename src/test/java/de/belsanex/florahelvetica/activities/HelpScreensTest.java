/*
 * Tests the help screen HelperActivity and the HTML pages it opens in the two setups chosen by the
 * static Config.INFO_FLORA_APP flag. Each test takes a fresh DataManager with its language set up.
 * It then clicks a button and follows the started intent into an InfoWebViewActivity. There it
 * checks the page title, the asset URL the WebView loaded, and that the asset file can be read.
 */
package de.belsanex.florahelvetica.activities;

import static de.belsanex.florahelvetica.Views.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.activities.setting.SettingListActivity;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Hilfe und Info" and the HTML pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	private DataManager dataManager;

	@Before
	public void setUp() throws Exception {
		// Drops the cached DataManager, so an app language set by one test does not carry into the
		// next.
		Singletons.forget(DataManager.class);
		dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
		dataManager.initAppLanguage();
	}

	private static HelperActivity openHelp() {
		HelperActivity helper = Robolectric.buildActivity(HelperActivity.class).setup().get();
		// a field-guide screen may first ask for the splash screen; only what the buttons start matters here
		while (shadowOf(helper).getNextStartedActivity() != null) {
		}
		return helper;
	}

	/** Follows the intent the button started and returns the page's title and loaded URL. */
	private static String[] openPage(HelperActivity helper, View button) throws Exception {
		// Expects the button to start an InfoWebViewActivity at once, so the next recorded intent
		// must name that class.
		button.performClick();
		Intent intent = shadowOf(helper).getNextStartedActivity();
		assertEquals(InfoWebViewActivity.class.getName(), intent.getComponent().getClassName());
		InfoWebViewActivity page = Robolectric.buildActivity(InfoWebViewActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		String prefix = "file:///android_asset/";
		assertTrue(url, url.startsWith(prefix));
		// Strips the asset prefix to get the path inside the APK's assets; reading one byte proves
		// the page exists and is not empty.
		InputStream asset = page.getAssets().open(url.substring(prefix.length()));
		assertTrue(asset.read() >= 0);
		asset.close();
		return new String[] { ((TextView) page.findViewById(R.id.titleImageButton)).getText().toString(), url };
	}

	@Test
	public void observationAppShowsTheImprintAndOpensTheSettings() throws Exception {
		// Set in every test because the flag is static and would otherwise keep whatever the
		// previous test left.
		Config.INFO_FLORA_APP = true;
		HelperActivity helper = openHelp();
		// In this setup the introduction and manual buttons are hidden, and the imprint and
		// settings entries are found by their text.
		assertEquals(View.GONE, helper.findViewById(R.id.einleitungButton).getVisibility());
		assertEquals(View.GONE, helper.findViewById(R.id.hilfeButton).getVisibility());

		String[] page = openPage(helper, findByText(helper.findViewById(R.id.RootView), helper.getString(R.string.tab_title_impressum)));
		assertEquals(helper.getString(R.string.tab_title_impressum), page[0]);
		assertEquals("file:///android_asset/HTML/Impressum_de.html", page[1]);

		findByText(helper.findViewById(R.id.RootView), helper.getString(R.string.tab_title_setting)).performClick();
		assertEquals(SettingListActivity.class.getName(), shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void introductionAndManualOpenInTheAppLanguage() throws Exception {
		Config.INFO_FLORA_APP = false;
		// false selects French, which the _fr and -fr page names below reflect.
		dataManager.setAppLanguage(false);
		HelperActivity helper = openHelp();

		String[] introduction = openPage(helper, helper.findViewById(R.id.einleitungButton));
		assertEquals(helper.getString(R.string.tab_title_einfuehrung), introduction[0]);
		assertEquals("file:///android_asset/HTML/TextIntroduction_fr.html", introduction[1]);
		assertEquals("file:///android_asset/HTML/info-fr.html", openPage(helper, helper.findViewById(R.id.hilfeButton))[1]);
	}
}
