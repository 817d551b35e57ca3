/*
 * Searchable list of the Arten reachable from one key node. onResume loads them with LoadArten
 * using the GLOBAL_ID extra, and the tab title shows the current result count against the
 * ERREICHBARE_ARTEN total. Sorting stays by name, so a language change only reloads the entries
 * already in the adapter.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemArtenSearchActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.ArtenSearchTextWatcher;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.LoadArtenWithIntendKey;
import de.belsanex.florahelvetica.uis.SideBar;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;

import java.util.ArrayList;

public class BestimmungsSchluesselArtenListActivity extends CustemArtenSearchActivity implements LanguageDialog.onSortingLanguageChangedListener {

	/**
	 * Total taken from the ERREICHBARE_ARTEN extra; Bundle.getInt gives 0 when the extra is
	 * absent.
	 */
	private int artenSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bestimmungs_schluessel_arten_list);
		super.onCreate(savedInstanceState);
		setTextWatcher(new ArtenSearchTextWatcher(this));
		this.artenSize = getIntent().getExtras().getInt(Config.ERREICHBARE_ARTEN);
		this.sideBar.setState(this, SideBar.INDEX_TYPE.NAME);
		// The sidebar index and the adapter are fixed to name order, and changeSorting below
		// ignores requests, so this order never changes.
		this.artenListAdapter.setSortState(true);
	}
	
	@Override
	protected void changeSorting(boolean sortingByName) {
		//nix
	}
	
	@Override
	public void setFavorite(Intent data) {
		artenListAdapter.setFavorite(data.getExtras().getString(Config.NR_FILE), data.getExtras().getBoolean(Config.FAVORITE));
	}
	
	
	@Override
	public void setResultCount(int count) {
		// For example, 12 matching entries out of an artenSize of 40 fill the artenCount format
		// with 12 and 40.
		this.setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, String.format(getString(R.string.artenCount), count,artenSize));
	}
	
	@Override
	public void onCancelClick(View view) {
		super.onCancelClick(view, true);
	}
	
	@Override
	public void onChangeLanguageClick(View view) {
		LanguageDialog dialog = new LanguageDialog(this);
		dialog.setOnSortingLanguageChangedListener(this);
		dialog.show();
	}
	
	@Override
	public void onSortingLanguageChanged() {
		// Passes the adapter's current entries to a new LoadArtenWithIntendKey instead of querying
		// DataManager again.
		new LoadArtenWithIntendKey(this, artenListAdapter.getDaten()).execute();
	}
	
	class LoadArten extends LoadArtenWithIntendKey{

		public LoadArten(Context context) {
			super(context, new ArrayList<>());
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			// Fills objects from DataManager for the given key id on the background thread, then
			// lets the base class process that list.
			objects = DataManager.getInstance(context).getArtenObjectsWithIntendKey(params[0]);
			return super.doInBackground(params);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is reloaded each time the screen comes back; without
		// GLOBAL_ID nothing is loaded.
		if(getIntent().hasExtra(Config.GLOBAL_ID)){
			new LoadArten(this).execute(getIntent().getExtras().getInt(Config.GLOBAL_ID));
		}
	}
	
}
