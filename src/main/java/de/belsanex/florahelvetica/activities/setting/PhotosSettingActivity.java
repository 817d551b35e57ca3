/*
 * Photo setting screen with one checkbox that shows and sets whether original photos are saved,
 * writing each change straight through DataManager.
 */
package de.belsanex.florahelvetica.activities.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;

public class PhotosSettingActivity extends CustemTabTop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_photos);
		setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB,
				getString(R.string.button_setting_photo));
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
		final DataManager dataManager = DataManager.getInstance(this);
		// The state is set before the listener is attached, so loading the stored value does not
		// write it back.
		checkBox.setChecked(dataManager.isSavingOriginalPhotoActive());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				dataManager.setSavingOriginalPhotoActive(isChecked);
			}
		});
		// In INFO_FLORA_APP builds the home button is hidden but keeps its space.
		if (Config.INFO_FLORA_APP) {
			View homeButtonLayout = findViewById(R.id.homeButtonLayout);
			homeButtonLayout.setVisibility(View.INVISIBLE);
		}
	}
}
