/*
 * Shows the current object's description HTML in a WebView, with two buttons below it. One button
 * opens the web-view activity for the Anmerkung content of the current object. The other opens
 * AffiliateActivity for the object's nrFile. On creation the fragment loads the object for the
 * position in its arguments, renders the HTML it already holds, and then starts a LoadDetailHtml
 * task for that object with the flag true.
 */
package de.belsanex.florahelvetica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.AffiliateActivity;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.fragments.basic.FHFragment;
import de.belsanex.florahelvetica.threads.LoadDetailHtml;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

public class DescriptionFragment extends FHFragment implements View.OnClickListener {

	private static final String TAG = "DescriptionFragment";
	private WebView webView;
	private String nrFile;
	private ImageButton anmerkungButton, verwandtButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_description,
				container, false);
		webView = (WebView) rootView.findViewById(R.id.webView);
		anmerkungButton = (ImageButton) rootView.findViewById(R.id.anmerkungButton);
		verwandtButton = (ImageButton) rootView.findViewById(R.id.verwandtButton);
		anmerkungButton.setOnClickListener(this);
		verwandtButton.setOnClickListener(this);

		// Runs only after both buttons are looked up, because refreshDaten sets verwandtButton's
		// visibility. The position is read from the fragment arguments.
		refreshDaten(getArguments().getInt(Config.POSITION));
		LoadDetailHtml loadDetailHtml = new LoadDetailHtml(getActivity(),
				currentObject, true);
		loadDetailHtml.execute();
		return rootView;
	}

	@Override
	protected void refreshDaten(int position) {
		Log.d(TAG, "DescriptionFragment refreshDaten " + position);
		super.refreshDaten(position);
		if (currentObject != null) {
			// Kept so onClick can pass it to AffiliateActivity; it stays null when no current
			// object was found for the position.
			nrFile = currentObject.getNrFile();
			// The related-plants button is visible only when the object has affiliates; otherwise
			// it is set to gone.
			verwandtButton.setVisibility(UIUtils.getVisibleOrGone(currentObject.hasAffiliates()));
			showWebView();
		}
	}

	@Override
	protected void showWebView() {
		if (currentObject != null) {
			UIUtils.setHtml(webView, currentObject.getDescriptionHtml());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.anmerkungButton){
			ActivityUtils.startWebViewActivity(getActivity(),
					Config.WEBVIEW_FOR_ANMERKUNG, currentObject);	
		}else if(v.getId() == R.id.verwandtButton)
		{
			Intent intent = new Intent(getActivity(),
					AffiliateActivity.class); 
			// AffiliateActivity receives only the nrFile, not the whole object.
			intent.putExtra(Config.NR_FILE, nrFile);
			startActivity(intent);
		}
	}
}
