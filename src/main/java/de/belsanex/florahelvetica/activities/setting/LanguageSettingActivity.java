/*
 * Language screen that shows the current app language and switches between German and French. In
 * full builds, BillingManager decides whether the switch is free or first needs the other language
 * bought, in which case a purchase dialog opens instead.
 */
package de.belsanex.florahelvetica.activities.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.uis.dialog.InAppBillingDialog;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public class LanguageSettingActivity extends CustemTabTop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_language);
		setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB,
				getString(R.string.button_setting_language));
		initButton();
		if (Config.INFO_FLORA_APP) {
			View homeButtonLayout = findViewById(R.id.homeButtonLayout);
			homeButtonLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The labels name the current language and the one a tap would switch to.
	 */
	private void initButton() {
		TextView title = (TextView) findViewById(R.id.title);
		TextView detail = (TextView) findViewById(R.id.detail);
		boolean isGerman = DataManager.getInstance(this).isAppInGerman();
		if (isGerman) {
			title.setText(R.string.currentGerman);
			detail.setText(R.string.changeToFrench);
		} else {
			title.setText(R.string.currentFrench);
			detail.setText(R.string.changeToGerman);
		}
	}

	public void onChangeLanguageClick(View view) {
		boolean isGerman = DataManager.getInstance(LanguageSettingActivity.this)
				.isAppInGerman();
		// Mini and ElviNix builds switch freely in both directions, with no purchase check.
		if (BillingManager.getInstance(this).isMiniVersion() || Config.INFO_FLORA_APP) {
			ActivityUtils.changeAppLanguage(LanguageSettingActivity.this,
					!isGerman);
		} else {
			// If the default language is neither German nor French, a tap does nothing.
			if (BillingManager.getInstance(LanguageSettingActivity.this)
					.isDefaultLanguageGerman()) {
				// Example: default German and app in German; with French unbought the French
				// purchase dialog opens, otherwise the app switches. Going back to German is
				// always free.
				if (isGerman) {
					if (BillingManager
							.getInstance(LanguageSettingActivity.this)
							.isFrenchPurchased()) {
						ActivityUtils.changeAppLanguage(
								LanguageSettingActivity.this, false);
					} else {
						InAppBillingDialog mDialog = new InAppBillingDialog(
								LanguageSettingActivity.this,
								"de.haupt.florahelvetica.fr");
						mDialog.showDialog();
					}
				} else {
					ActivityUtils.changeAppLanguage(
							LanguageSettingActivity.this, true);
				}
			} else if (BillingManager.getInstance(LanguageSettingActivity.this)
					.isDefaultLanguageFrench()) {
				// Mirror of the German branch: switching to the default French is free, and German
				// needs the German purchase.
				if (isGerman) {
					ActivityUtils.changeAppLanguage(
							LanguageSettingActivity.this, false);
				} else {
					if (BillingManager
							.getInstance(LanguageSettingActivity.this)
							.isGermanPurchased()) {
						ActivityUtils.changeAppLanguage(
								LanguageSettingActivity.this, true);
					} else {
						InAppBillingDialog mDialog = new InAppBillingDialog(
								LanguageSettingActivity.this,
								"de.haupt.florahelvetica.german");
						mDialog.showDialog();
					}
				}
			}
		}
	}
}
