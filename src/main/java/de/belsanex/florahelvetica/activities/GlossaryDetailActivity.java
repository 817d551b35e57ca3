package de.belsanex.florahelvetica.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.beans.Glossary;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.HtmlUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

public class GlossaryDetailActivity extends CustemTabTop {

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		Glossary entry = (Glossary) getIntent().getExtras().getSerializable(Config._DATA);
		
		// With no entry only the layout is shown; the title and the WebView are left untouched.
		if (entry != null) {
			setTabMode(TabMode.IMAGE_BUTTON_TAB);
			setTabTitle(TabMode.IMAGE_BUTTON_TAB, entry.getName());
			
			webView = (WebView) findViewById(R.id.webView);
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean handled = false;
		            
					if (url.startsWith("fh://")){
		            	String id = url.replace("fh://", "");
		            	Glossary g = DataManager.getInstance(GlossaryDetailActivity.this).getGlossaryById(id);
		            	ActivityUtils.showGlossary(GlossaryDetailActivity.this,g);
		            	
		            	handled = true;
		            }
					return handled;
				}
			});
			
			UIUtils.setHtml(webView, HtmlUtils.getGlossaryHtml(this, entry));
		}
	}
	
}
