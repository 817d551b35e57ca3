/*
 * Lists the glossary entries from DataManager, binds the inherited side bar to the list and
 * narrows the entries as the user types in the search field. Tapping an entry opens it through
 * ActivityUtils.showGlossary.
 */
package de.belsanex.florahelvetica.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemArtenSearchActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.GlossaryListAdapter;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public class GlossaryActivity extends CustemArtenSearchActivity implements TextWatcher {

    private GlossaryListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with this
		// layout in place.
		setContentView(R.layout.activity_glossary);
		super.onCreate(savedInstanceState);

        listAdapter = new GlossaryListAdapter(this, DataManager.getInstance(this).getGlossary());
        sideBar.bindListView(this, listView, listAdapter);
        listView.setAdapter(listAdapter);
        
        searchText.addTextChangedListener(this);
        
        setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, getString(R.string.tab_title_glossar));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem reads the adapter's current data, so after a search the position maps into the
		// filtered entries.
		ActivityUtils.showGlossary(this, listAdapter.getItem(position));
	}

	@Override
	public void afterTextChanged(Editable str) {
		 // Each edit replaces the adapter data with a fresh name lookup on the whole text, so
		 // deleting characters widens the result again.
		 listAdapter.setData(DataManager.getInstance(this).getGlossaryByName(str.toString()));		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
