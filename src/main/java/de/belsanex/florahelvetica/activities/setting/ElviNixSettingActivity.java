/*
 * Settings screen for ElviNix account credentials. It fills two fields from FHPreferences, writes
 * them through DataManager when leaving by home or back and before a login check, and opens the
 * registration page in a browser.
 */
package de.belsanex.florahelvetica.activities.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.threads.CheckLogin;

public class ElviNixSettingActivity extends CustemTabTop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_info_flora);
		setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB,
				getString(R.string.button_setting_info_flora));
		initEditText();
		// In INFO_FLORA_APP builds the home button is hidden; INVISIBLE keeps its space in the
		// layout.
		if (Config.INFO_FLORA_APP) {
			View homeButtonLayout = findViewById(R.id.homeButtonLayout);
			homeButtonLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void initEditText() {
		FHPreferences pref = new FHPreferences(this);
		setEditText(pref, Config.USER_NAME, R.id.userNameEditText);
		setEditText(pref, Config.PASSWORD, R.id.passowrdEditText);
	}

	private void setEditText(FHPreferences pref, String key, int id) {
		// An empty default is passed, so a missing key leaves the field blank.
		getEditText(id).setText(pref.getString(key, ""));
	}

	private EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	@Override
	public void onHomeClick(View view) {
		// Saving comes before the navigation in super, so the typed values are stored first.
		saveDaten();
		super.onHomeClick(view);
	}

	@Override
	public void onBackPressed() {
		// Same order as onHomeClick: store, then leave.
		saveDaten();
		super.onBackPressed();
	}

	private void saveDaten() {
		DataManager.getInstance(this).saveElviNixUserDaten(
				getEditTextString(R.id.userNameEditText),
				getEditTextString(R.id.passowrdEditText));
	}

	private String getEditTextString(int id) {
		return getEditText(id).getText().toString();
	}

	public void onCheckClicked(View view) {
		// Storing first means the credentials being checked are also the stored ones; CheckLogin
		// gets user name then password.
		saveDaten();
		new CheckLogin(this).execute(getEditTextString(R.id.userNameEditText),
				getEditTextString(R.id.passowrdEditText));
	}

	public void onRegisterClicked(View view) {
		boolean isGerman = DataManager.getInstance(this).isAppInGerman();
		// The page language follows the app language: German gets the German page, anything else
		// the French one.
		String url = isGerman ? "https://obs.elvinix.ch/de/daten-melden/register.html"
				: "https://obs.elvinix.ch/fr/mes-observations/register.html";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK opens the browser in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
