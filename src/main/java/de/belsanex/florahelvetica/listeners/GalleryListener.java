/*
 * Listens to an observation's gallery. A click opens the photo at that position full screen
 * through ActivityUtils, and a selection broadcasts the position with Config.CHANGE_DOT_PANEL.
 */
package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.utils.ActivityUtils;

import java.util.List;

/**
 * Gallery of an observation: a selected photo moves the dot panel, a clicked photo opens full
 * screen.
 */
public class GalleryListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Context context;
	/**
	 * Indexed by the gallery's positions, so it must match the adapter's list.
	 */
	private List<FHImage> images;

	public GalleryListener(Context context, List<FHImage> images) {
		this.context = context;
		this.images = images;
	}

	/**
	 * Must get the same list as the gallery adapter, since positions index it.
	 */
	public void setDaten(List<FHImage> images) {
		this.images = images;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position must be within the list, otherwise get throws.
		FHImage image = images.get(position);
		ActivityUtils.startVollBildActivity(context, image.getFileName(), image.isImageInSD());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Sends the position to whatever receiver handles Config.CHANGE_DOT_PANEL; nothing here
		// changes the panel.
		Intent intent = new Intent(Config.CHANGE_DOT_PANEL);
		intent.putExtra(Config.POSITION, position);
		context.sendBroadcast(intent);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
