/*
 * Searchable list of family or genus keys, picked by the KEY_TYPE extra set by the caller.
 * LoadIntendKeyList fills it in the background. Results come back through changeIntendKeyList and
 * setSearchResultForIntentKey, which read static lists on DatenHolder. The adapter and the item
 * click listener each hold the list, and refreshList hands the same list to both.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemArtenSearchActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.BestimmungsSchluesselListAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.IntendKey;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.IntendKeyListClickListener;
import de.belsanex.florahelvetica.listeners.IntendKeySearchTextWatcher;
import de.belsanex.florahelvetica.threads.LoadIntendKeyList;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;

import java.util.List;

public class BestimmungsSchluesselListActivity extends CustemArtenSearchActivity implements
		LanguageDialog.onSortingLanguageChangedListener {

	private BestimmungsSchluesselListAdapter adapter;
	private KEY_TYPE type;
	private IntendKeyListClickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bestimmungs_schluessel_arten_list);
		super.onCreate(savedInstanceState);
		this.setTextWatcher(new IntendKeySearchTextWatcher(this));
		// Read back with a cast from the serializable extra that BestimmenActivity puts under
		// Config.MODE.
		this.type = (KEY_TYPE) getIntent().getExtras().get(Config.MODE);

		this.adapter = new BestimmungsSchluesselListAdapter(this);
		setListAdapter(this.adapter);
		// The listener gets the type here and receives the same rows as the adapter whenever
		// refreshList runs.
		this.listener = new IntendKeyListClickListener(this, type);
		listView.setOnItemClickListener(listener);

		// INIT mode does the first load; a language change runs the same task in LANGUAGE mode.
		new LoadIntendKeyList(this, LoadIntendKeyList.LOAD_MODE.INIT).execute(type);
		// Any type other than FAMILY gets the genus title.
		setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB,type.equals(KEY_TYPE.FAMILY)?getString(R.string.familien):getString(R.string.gattungen));
	}
	
	@Override
	public void changeIntendKeyList(Intent data) {
		// Both callbacks show a list from a static DatenHolder field, keysForSearch here and
		// searchResult below, through refreshList.
		this.refreshList(DatenHolder.keysForSearch);
	}
	
	@Override
	public void setSearchResultForIntentKey() {
		this.refreshList(DatenHolder.searchResult);
	}
	
	@Override
	public void onChangeLanguageClick(View view) {
		LanguageDialog dialog = new LanguageDialog(this);
		dialog.setOnSortingLanguageChangedListener(this);
		dialog.show();
	}
	
	@Override
	public void onCancelClick(View view) {
		super.onCancelClick(view, true);
	}
	
	/**
	 * Both are given the same list, so the listener's data stays in step with the rows the adapter
	 * shows.
	 */
	private void refreshList(List<IntendKey> objects){
		this.adapter.setDaten(objects);
		this.listener.setDaten(objects);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSortingLanguageChanged() {
		new LoadIntendKeyList(this, LoadIntendKeyList.LOAD_MODE.LANGUAGE).execute(this.type);
	}

	/**
	 * Passed as an Intent extra; FAMILY selects the family title, GENUS the genus one.
	 */
	public static enum KEY_TYPE{FAMILY, GENUS}
}
