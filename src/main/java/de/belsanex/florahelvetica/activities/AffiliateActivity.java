/*
 * Lists the species related to one species, whose file number arrives in the NR_FILE extra, using
 * the list and tab handling of CustemArtenListActivity. The list is loaded once through
 * DataManager, put in sorted state and marked with fromVerwande before it is attached to the list
 * view.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemArtenListActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;

import java.util.List;

public class AffiliateActivity extends CustemArtenListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already finds this
		// layout in place.
		setContentView(R.layout.activity_affiliate);
		super.onCreate(savedInstanceState);
		setTabMode(CustemTabTop.TabMode.IMAGE_BUTTON_TAB);
		
		// getExtras() must be non-null here, so the starting intent has to carry NR_FILE.
		String nrFile = getIntent().getExtras().getString(Config.NR_FILE);
		List<ArtenListeObject> affiliate = DataManager.getInstance(this).getArtAffiliateListWithFileNr(nrFile);
		
		artenListAdapter.changeDaten(affiliate);
		artenListAdapter.setSortState(true);
		fromVerwande = true;
		
		setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, getString(R.string.verwandtMit));
		listView.setAdapter(artenListAdapter);
	}
	
	@Override
	public void onBackPressed() {
		// Sticky, so a receiver registered after this call still receives BACK_TO_LIST. The
		// toolbar back (onBackClick) ends here too.
		sendStickyBroadcast(new Intent(Config.BACK_TO_LIST));
        super.onBackPressed();
	}
}
