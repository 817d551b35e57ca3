package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.utils.ActivityUtils;

/**
 * 
 * @description HelperActivity stellt "Hilfe und Info" dar
 * 
 */
public class HelperActivity extends CustemTabTop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

        setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB, getString(R.string.title_info_flora));
		
		// In the Info Flora build, intro, glossary and manual are removed (GONE). The home button
		// is only INVISIBLE, so it keeps its space in the layout.
		if (Config.INFO_FLORA_APP) {
	        findViewById(R.id.einleitungButton).setVisibility(View.GONE);
            findViewById(R.id.glossarButton).setVisibility(View.GONE);
            findViewById(R.id.hilfeButton).setVisibility(View.GONE);
            
            findViewById(R.id.homeButtonLayout).setVisibility(View.INVISIBLE);
	    }
	}

	/**
	 * @description Onclick "Einleitung" in der Hilfe, start InfoWebViewActivity
	 */
	public void onEinleitungClick(View view) {
		ActivityUtils.startInfoWebViewActivity(this, InfoWebViewActivity.HtmlMode.EINLEITUNG);
	}

	/**
	 * @description Onclick "Impressum" in der Hilfe, start InfoWebViewActivity
	 */
	public void onImpressumClick(View view) {
		ActivityUtils.startInfoWebViewActivity(this, InfoWebViewActivity.HtmlMode.IMPRESSUM);
	}

	/**
	 * @description Onclick "Handbuch" in der Hilfe, start InfoWebViewActivity
	 */
	public void onHilfeClick(View view) {
		ActivityUtils.startInfoWebViewActivity(this, InfoWebViewActivity.HtmlMode.HANDBUCH);
	}

	/**
	 * @description Onclick "Glossar" in der Hilfe, start GlossaryActivity
	 */
	public void onGlossarClick(View view) {
		// Glossary opens directly, not through ActivityUtils like the other entries.
		startActivity(new Intent(this, GlossaryActivity.class));
	}

	/**
	 * @description Onclick Einstellungen in der Hilfe, startet die Einstellungen
	 */
	public void onSettingClick(View view) {
		ActivityUtils.startSettingActivity(this);
	}

}
