/*
 * Takes over every link clicked in the WebView. The height-map link opens the WebView activity in
 * full-screen mode and the distribution-map link opens it in map mode, both for the object from
 * setCurrentObject. Any other link is dropped.
 */
package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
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

		if (url.equals(Config.HEIGH_MAP)) {
			ActivityUtils.startWebViewActivity(context,
					Config.WEBVIEW_FULL_SCREEN, object);
		} else if (url.equals(Config.DISTRIBUTION_MAP)) {
			ActivityUtils.startWebViewActivity(context,
					Config.WEBVIEW_FOR_MAPS, object);
		}

		// Returning true for every URL keeps the WebView itself from loading any link.
		return true;
	}

}
