package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.utils.ActivityUtils;

/**
 * WebViewClient, der Links auf Höhen- und Verbreitungskarten in einer
 * eigenen WebView-Activity öffnet.
 * 
 */
public class FHWebViewClient extends WebViewClient {

	private Context context;
	private ArtenListeObject object;

	public FHWebViewClient(Context context) {
		this.context = context;
	}

	public void setCurrentObject(ArtenListeObject object) {
		this.object = object;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.equals("fh://heighmap")) {
			ActivityUtils.startWebViewActivity(context,
					"de.belsanex.florahelvetica.webview_full_screen", object);
		} else if (url.equals("fh://distributionmap")) {
			ActivityUtils.startWebViewActivity(context,
					"de.belsanex.florahelvetica.webview_for_maps", object);
		}

		return true;
	}

}
