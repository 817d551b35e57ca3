/*
 * Shows a protocol for the current MKS in an expandable list, in full mode or restricted mode as
 * set by the launching intent's MODE extra. onCreate picks a count for the tab title, then hands
 * the list to LoadMKSProtokoll, which runs as a background task and fills it. Every title update
 * passes through the overridden setTabTitle, which also writes the count into the static
 * DatenHolder.multiAccessCount, so later screens can reuse it. The filter button state and the
 * filter and result actions all follow the same mode flag.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemBestimmungActivity;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.LoadMKSProtokoll;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

public class MKSProtokollActivity extends CustemBestimmungActivity implements
		ExpandableListView.OnGroupClickListener {

	private boolean isFullMKS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so the base class's onCreate already finds
		// these views in place.
		setContentView(R.layout.activity_mks_protokoll);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// getExtras() must not be null here. When MODE is missing, getBoolean returns false and
		// the screen runs in restricted mode.
		this.isFullMKS = extras.getBoolean(Config.MODE);

		// "ART" comes from "find species in MKS" (ArtenListActivity): its keys are shown.
		ArtenListeObject art = (ArtenListeObject) extras.getSerializable(Config.ART);
		// Full mode takes the current full count. With a species, the count comes from
		// initMKSWithArt. Otherwise the count stored by the last setTabTitle call is shown again.
		if (isFullMKS) {
			setTabTitle(DataManager.getInstance(this).getCurrentFullMKSCount());
		} else if (art != null) {
			setTabTitle(DataManager.getInstance(this).initMKSWithArt(art.getNrFile()));
		} else {
			setTabTitle(DatenHolder.multiAccessCount);
		}
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setOnGroupClickListener(this);

		// The same mode flag goes to the loader, so the list matches the chosen count.
		new LoadMKSProtokoll(this, expandableListView, isFullMKS)
				.execute();
	}

	@Override
	public void changFullMKS() {
		setTabTitle(DataManager.getInstance(this).getCurrentFullMKSCount());
	}

	@Override
	public void changeSubKey(Intent intent) {
		setTabTitle(intent.getExtras().getInt(Config.COUNT));
	}

	@Override
	public void setTabTitle(int count) {
		// Storing the count here makes the no-species case in onCreate fall back to the last value
		// shown.
		DatenHolder.multiAccessCount = count;
		super.setTabTitle(count);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
			long id) {

		// Returning false leaves the list's default expand and collapse handling in place.
		return false;
	}

	@Override
	public void changeFilterString(Intent intent) {
		Bundle bundle = intent.getExtras();
		DatenHolder.multiAccessWithFilterCount = bundle
				.getInt(Config.CURRENT_COUNT);
		// changeSubKey first sets the title from COUNT, then the next line replaces it with
		// CURRENT_COUNT. For COUNT 40 and CURRENT_COUNT 12, the title and multiAccessCount both
		// end at 12.
		changeSubKey(intent);
		setTabTitle(DatenHolder.multiAccessWithFilterCount);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, so the button reflects filter changes made on the filter
		// screen.
		if (isFullMKS) {
			UIUtils.setFilterButtonActive(this, DataManager.getInstance(this)
					.isFullMultiAccessFilterActive());
		} else {
			UIUtils.setFilterButtonActive(this, DataManager.getInstance(this)
					.isMultiAccessFilterActive());
		}
	}

	public void onFilterClick(View view) {
		String filterAction = isFullMKS ? Config.FULL_MKS_FILTER
				: Config.MKS_FILTER;
		ActivityUtils.startFilterActivity(this, filterAction);
	}

	@Override
	public void onResultClick(View view) {
		// The mode flag decides which result set is shown.
		DataManager.getInstance(this).showMKSResult(this, isFullMKS);
	}

}
