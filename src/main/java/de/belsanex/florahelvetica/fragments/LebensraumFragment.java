/*
 * Shows the current object's habitat HTML in a JavaScript-enabled WebView. An FHWebViewClient is
 * told which object is being shown. On creation it renders the HTML for the position in its
 * arguments and then starts LoadDetailHtml for that object with the flag false.
 */
package de.belsanex.florahelvetica.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.fragments.basic.FHFragment;
import de.belsanex.florahelvetica.listeners.FHWebViewClient;
import de.belsanex.florahelvetica.threads.LoadDetailHtml;
import de.belsanex.florahelvetica.utils.UIUtils;

public class LebensraumFragment extends FHFragment {

	private static final String TAG = "LebensraumFragment";
	private WebView webView;
	private FHWebViewClient webViewClient;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_lebensraum,
				container, false);
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is created before refreshDaten runs, because showWebView calls
		// setCurrentObject on it.
		webViewClient = new FHWebViewClient(getActivity());
		webView.setWebViewClient(webViewClient);

		refreshDaten(getArguments().getInt(Config.POSITION));
		LoadDetailHtml loadDetailHtml = new LoadDetailHtml(getActivity(),
				currentObject, false);
		loadDetailHtml.execute();
		return rootView;
	}

	@Override
	protected void showWebView() {
		if (currentObject != null) {
			UIUtils.setHtml(webView, currentObject.getLebensraumHtml());
			// Keeps the client pointed at the object whose HTML is currently loaded.
			webViewClient.setCurrentObject(currentObject);
		}
	}

	@Override
	protected void refreshDaten(int position) {
		Log.d(TAG, "LebensraumFragment refresh daten, position: " + position);
		super.refreshDaten(position);
		// Called even without a current object; showWebView then does nothing.
		showWebView();
	}
}
