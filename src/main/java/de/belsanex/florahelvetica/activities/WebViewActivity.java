/*
 * Shows a species' HTML content in a WebView for one of three intent actions: distribution maps,
 * full-screen alternative distribution, or a remark. LoadDetails builds the HTML in the background
 * into the html and atlasHtml fields, then loads html into the view when it finishes. For maps,
 * the bottom tab switches between raster and atlas HTML. The zoom and scroll position are saved
 * before the switch and restored when the new page first draws, in onNewPicture. The info button
 * opens an ImageDialog told whether the atlas map is showing.
 */
package de.belsanex.florahelvetica.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemActivity;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.uis.dialog.ImageDialog;
import de.belsanex.florahelvetica.utils.HtmlUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

public class WebViewActivity extends CustemActivity implements
		WebView.PictureListener, View.OnClickListener {

	private WebView webView;
	/**
	 * Keeps the activity as a Context for the inner task.
	 */
	private Context context = this;
	private int x = 0;
	private int y = 0;

	/**
	 * Set by onChangeMapClick and cleared by the next onNewPicture, so only the first redraw after
	 * a switch scrolls.
	 */
	private boolean restoreScrollPosition;
	private String html;
	private String atlasHtml;
	/**
	 * Starts false, which matches the raster HTML shown first.
	 */
	private boolean isAtlas;
	/**
	 * The progress dialog of LoadDetails, closed in onDestroy along with the screen.
	 */
	private ProgressDialog progressDialog;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		// The intent must carry an action, since the equals calls below would fail on null.
		String action = getIntent().getAction();

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBottom);
		linearLayout.setVisibility(UIUtils.getVisibleOrGone(action
				.equals(Config.WEBVIEW_FOR_MAPS)));

		TextView title = (TextView) findViewById(R.id.title);
		// Maps and full screen keep this default title, and only the remark action replaces it.
		int text = R.string.html_verbreitung;

		if (action.equals(Config.WEBVIEW_FOR_ANMERKUNG)) {
			text = R.string.anmerkung;
		} else {
			View infoButton = findViewById(R.id.infoButton);
			infoButton.setVisibility(View.VISIBLE);
			infoButton.setOnClickListener(this);
			if (Config.WEBVIEW_FULL_SCREEN.equals(action)) {
				// INVISIBLE hides the button but keeps its space in the layout.
				infoButton.setVisibility(View.INVISIBLE);
			}
		}
		title.setText(text);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setPictureListener(this);

		Button rasterkarte = (Button) findViewById(R.id.rasterkarte);
		// Raster is disabled at the start because onPostExecute loads the raster HTML first.
		rasterkarte.setEnabled(false);

		new LoadDetails(action).execute();
	}

	private ArtenListeObject getArtenObject() {
		return (ArtenListeObject) getIntent()
				.getSerializableExtra(Config.OBJECT);
	}

	public void onCloseClick(View view) {
		onBackPressed();
	}

	public void onChangeMapClick(View view) {
		restoreScrollPosition = true;

		// getScale() is a factor and setInitialScale takes a percent, so a scale of 1.5 becomes
		// 150.
		int scale = (int) (webView.getScale() * 100);

		x = webView.getScrollX();
		y = webView.getScrollY();

		Button rasterkarte = (Button) findViewById(R.id.rasterkarte);
		Button atlaskarte = (Button) findViewById(R.id.atlaskarte);

		int id = view.getId();
		// The clicked button is disabled and the other is enabled, so only the map not shown can
		// be chosen.
		rasterkarte.setEnabled(id != R.id.rasterkarte);
		atlaskarte.setEnabled(id != R.id.atlaskarte);

		isAtlas = (id == R.id.atlaskarte);

		// Any id other than the raster button selects the atlas HTML.
		String html = (id == R.id.rasterkarte) ? this.html : this.atlasHtml;
		UIUtils.setHtml(webView, html);

		webView.setInitialScale(scale);
	}

	@Override
	public void onNewPicture(WebView view, Picture picture) {
		if (restoreScrollPosition) {
			// Restores the scroll position only after the new page draws, since scrolling earlier
			// would act on the old content.
			webView.scrollTo(x, y);
		}
		restoreScrollPosition = false;
	}

	class LoadDetails extends AsyncTask<Void, Integer, Void> {
		ProgressDialog dialog;
		String action;

		LoadDetails(String action) {
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "",
					getString(R.string.loadingDetails), true);
			// onPreExecute runs inside execute() in onCreate, so progressDialog is set before
			// onDestroy can run.
			progressDialog = dialog;
		}

		@Override
		protected Void doInBackground(Void... data) {
			ArtenListeObject object = getArtenObject();

			// These fields are written here and read in onPostExecute, which AsyncTask runs after
			// this method. With any other action, html stays as it was.
			if (action.equals(Config.WEBVIEW_FOR_MAPS)) {

				html = HtmlUtils.getMapHtml(object.getDistributionMapRaster());
				atlasHtml = HtmlUtils
						.getMapHtml(object.getDistributionMapAtlas());

			} else if (action.equals(Config.WEBVIEW_FULL_SCREEN)) {
				List<String> altDistributionArray = HtmlUtils
						.getAltDistributionArray(object);

				html = HtmlUtils.getAltDistributionHtml(context, object,
						altDistributionArray);

			} else if (action.equals(Config.WEBVIEW_FOR_ANMERKUNG)) {
				html = HtmlUtils.getAnmerkungHtml(context, object);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A dialog no longer showing was closed in onDestroy: the screen is gone.
			if (!dialog.isShowing()) {
				return;
			}
			dialog.dismiss();
			// Always loads html, which for the maps action is the raster page.
			UIUtils.setHtml(webView, html);
		}
	}

	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// isAtlas tells the dialog which map is currently shown.
		new ImageDialog(this, isAtlas).show();
	}
}
