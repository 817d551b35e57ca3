/*
 * Lets the user pick regions by touching a map. A base map image sits under one overlay image per
 * region key. Each touch toggles the overlays whose area contains the touch point, and the visible
 * overlays count as selected. On confirm, the selection goes out as a sticky broadcast, and on
 * back a different sticky broadcast is sent. Bitmaps load through BitmapLoadTask. The overlay
 * bitmaps are released in onStop and loaded again in onRestart, while their visibility, and with
 * it the selection, is kept.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.threads.BitmapLoadTask;
import de.belsanex.florahelvetica.utils.RegionMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegionSearchActivity extends CustemTabTop implements
		View.OnTouchListener {

	/**
	 * Holds the overlay views in the map's iteration order. Touch toggling, result collection and
	 * bitmap release all read this list.
	 */
	private List<ImageView> maps = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region_search);
		setTabMode(CustemTabTop.TabMode.BUTTON_TAB);
		setTabTitle(CustemTabTop.TabMode.BUTTON_TAB, getString(R.string.regionen));
		initImageView();
	}

	private void initImageView() {

		ImageView imageViewRegionen = (ImageView) findViewById(R.id.grafik_karte_regionen_regionen);

		// Tablets get the full-size map drawable and other devices the small one.
		int id = RegionMapUtils.getInstance(this).isTablet() ? R.drawable.grafik_karte_regionen : R.drawable.grafik_karte_regionen_small;
		loadBitmap(imageViewRegionen, id);
		// Only the base map listens for touches. Overlays are toggled by the coordinates of that
		// touch, not by their own events.
		imageViewRegionen.setOnTouchListener(this);

		Map<String, Integer> map = RegionMapUtils.getInstance(this).initMap();

		// Regions listed in the intent start visible. All others keep the visibility set in the
		// layout.
		List<String> list = RegionMapUtils.getInstance(this).getSavedRegionen(getIntent());
		for (Map.Entry<String, Integer> entry : map.entrySet()) {

			ImageView imageView = getImageView(map, entry.getKey());
			loadBitmap(imageView, entry.getKey());

			if (list.contains(entry.getKey())) {
				imageView.setVisibility(View.VISIBLE);
			}
			maps.add(imageView);
		}
	}

	private void loadBitmap(ImageView imageView, int drawableId) {
		new BitmapLoadTask(this, imageView).execute(drawableId);
	}

	private void loadBitmap(ImageView imageView, String key) {
		new BitmapLoadTask(this, imageView, key).execute();
	}

	private ImageView getImageView(Map<String, Integer> map, String key) {
		// The key must be in the map, because a null id would fail when unboxed.
		return (ImageView) findViewById(map.get(key));
	}

	@Override
	public void onHomeClick(View view) {
		Intent intent = new Intent(Config.ADD_FILTER_REGION);
		FilterStringListe filterStringListe = new FilterStringListe();
		// Visible overlays are turned into the filter list. The broadcast is sticky, so a receiver
		// registered after this screen closes still gets it.
		filterStringListe.setList(RegionMapUtils.getInstance(this).getSelectedRegionen(maps));
		intent.putExtra(Config.FILTER_LIST, filterStringListe);
		sendStickyBroadcast(intent);
		onBackPressed();
	}

	@Override
	public void onBackClick(View view) {
		// Going back sends its own action and no filter list, so receivers can tell cancel from
		// confirm.
		Intent intent = new Intent(Config.BACK_FROM_FILTER_REGION);
		sendStickyBroadcast(intent);
		super.onBackClick(view);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Every overlay whose area contains the point is toggled. Overlapping regions therefore
		// change together on one touch.
		for (ImageView imageView : maps) {
			setVisibility(imageView, x, y);
		}
		// Returning false passes the event on to the view's own touch handling.
		return false;
	}

	private void setVisibility(ImageView imageView, float x, float y) {
		if (RegionMapUtils.getInstance(this).isOnMapClicked(imageView, x, y)) {
			int visibility = getVisibility(imageView);
			imageView.setVisibility(visibility);
		}
	}

	private int getVisibility(ImageView imageView) {
		// INVISIBLE becomes VISIBLE, and VISIBLE or GONE becomes INVISIBLE.
		boolean isInvisible = (imageView.getVisibility() == View.INVISIBLE);
		return isInvisible ? View.VISIBLE : View.INVISIBLE;
	}

	@Override
	protected void onStop() {
		for (ImageView imageView : maps) {
			// Only overlay bitmaps are cleared here. The base map image is left as it is.
			imageView.setImageBitmap(null);
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The overlays released in onStop are loaded again when the screen comes back.
		Map<String, Integer> map = RegionMapUtils.getInstance(this).initMap();
		// Bitmaps are loaded again, but visibility is not touched, so the user's selection
		// survives a stop and restart.
		for (String key : map.keySet()) {
			loadBitmap(getImageView(map, key), key);
		}
	}
}
