/*
 * Opens the BestimmungsSchluessel question activity for a tapped list row. The row index picks an
 * IntendKey from the list given to setDaten. DataManager maps that key, with the KEY_TYPE from the
 * constructor, to a global id, and the activity starts with that id.
 */
package de.belsanex.florahelvetica.listeners;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import de.belsanex.florahelvetica.activities.BestimmungsSchluesselListActivity.KEY_TYPE;
import de.belsanex.florahelvetica.beans.IntendKey;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.ActivityUtils;

import java.util.List;

public class IntendKeyListClickListener implements OnItemClickListener {

	private Context context;
	private List<IntendKey> keys;
	private KEY_TYPE type;

	public IntendKeyListClickListener(Context context, KEY_TYPE type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Must be called before the first click, with keys in the same order as the rows shown;
	 * otherwise keys.get fails or picks the wrong key.
	 */
	public void setDaten(List<IntendKey> keys) {
		this.keys = keys;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		IntendKey key = keys.get(position);
		int bestimmungsKey = DataManager.getInstance(context).getGlobalIdWithKategorie(type, key);
		ActivityUtils.startBestimmungsSchluesselQuestionActivityWithKey(
				context, bestimmungsKey);
	}
}
