/*
 * Settings menu whose click handlers each open a sub-screen: language, ElviNix account, photos, or
 * sync. The sync entry only opens when the build and the device allow it.
 */
package de.belsanex.florahelvetica.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.utils.UIUtils;

public class SettingListActivity extends CustemTabTop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_list);
		setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB,
				getString(R.string.tab_title_setting));
		// In INFO_FLORA_APP builds the sync entry is removed (GONE frees its space) and the home
		// button is hidden.
		if (Config.INFO_FLORA_APP) {
			findViewById(R.id.syncButton).setVisibility(View.GONE);
			View homeButtonLayout = findViewById(R.id.homeButtonLayout);
			homeButtonLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void onLanguageSettingClicked(View view) {
		startActivity(new Intent(this, LanguageSettingActivity.class));
	}

	public void onElviNixSettingClicked(View view) {
		startActivity(new Intent(this, ElviNixSettingActivity.class));
	}

	public void onPhotoSettingClicked(View view) {
		startActivity(new Intent(this, PhotosSettingActivity.class));
	}

	public void onSyncSettingClicked(View view) {
		// The mini check comes first, so mini builds get the not-available notice even where
		// Couchbase would run.
		if(BillingManager.getInstance(SettingListActivity.this).isMiniVersion()){
			UIUtils.displayNoticeDialog(this,
					getString(R.string.sync_not_available));
		} else if (CouchbaseController.canCouchbase()) {
			startActivity(new Intent(this, SyncSettingActivity.class));
		} else {
			UIUtils.displayNoticeDialog(this,
					getString(R.string.error_android_version));
		}
	}

}
