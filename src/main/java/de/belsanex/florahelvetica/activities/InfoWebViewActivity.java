/*
 * Shows one of three bundled HTML pages from the asset folder HTML in a WebView with JavaScript
 * on. The page is picked by the HtmlMode stored under MODE in the intent extras. That same mode
 * yields both the tab title and the file name through getStringWithMode.
 */
package de.belsanex.florahelvetica.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;

/**
 * 
 * @description zeigt HTML Dokumente aus dem Asset Ordner HTML an
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class InfoWebViewActivity extends CustemTabTop {

	public enum HtmlMode {
		EINLEITUNG, IMPRESSUM, HANDBUCH
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

        setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB, getStringWithMode(true));

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl("file:///android_asset/HTML/" + getStringWithMode(false));
			
		if (Config.INFO_FLORA_APP) {
	        // INVISIBLE hides the home button layout but keeps its space in the layout.
	        findViewById(R.id.homeButtonLayout).setVisibility(View.INVISIBLE);
	    }
	}

	/**
	 * Reads the mode from the intent on each call. With title true it returns the tab title string
	 * resource; with false it returns the Config file name that is appended to the asset path. Any
	 * unmatched mode leaves the empty string.
	 */
	private String getStringWithMode(boolean title) {

		HtmlMode mode = (HtmlMode) getIntent().getExtras().get(Config.MODE);

		String html = "";

		switch (mode) {
		case EINLEITUNG:
			if (title)
				html = getString(R.string.tab_title_einfuehrung);
			else
				html = Config.HTML_INTROSUCTION_NATIVE;
			break;

		case IMPRESSUM:
			if (title)
				html = getString(R.string.tab_title_impressum);
			else
				html = Config.HTML_IMPRESSUM_NATIVE;
			break;

		case HANDBUCH:
			if (title)
				html = getString(R.string.tab_title_handbuch);
			else
				html = Config.HTML_INFO_NATIVE;
			break;
		default:
			break;
		}

		return html;
	}
}
