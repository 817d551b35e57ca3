/*
 * Shows a path of key questions in a list that grows as the user answers. Without an ART extra it
 * runs in selection mode: the path starts at the key from the KEY extra or is reloaded from the
 * saved path. In that mode each answer arrives through changeIntendKey and is appended, and the
 * path is saved on pause. With an ART extra it shows the fixed path to that entry. globalId and
 * erreichbareArten track the last question and go to BestimmungsSchluesselArtenListActivity when
 * the result button is pressed.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemBestimmungActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.BestimmungsSchluesselQuestionAdapter;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;

import java.util.ArrayList;
import java.util.List;

public class BestimmungsSchluesselQuestionActivity extends
		CustemBestimmungActivity implements LanguageDialog.onSortingLanguageChangedListener {

	/**
	 * Id of the last question in the path; onResultClick sends it as GLOBAL_ID.
	 */
	private int globalId;
	private BestimmungsSchluesselQuestionAdapter adapter;
	private ListView listView;
	private boolean selectionMode;
	/**
	 * Count at the first question of the path, used as the total in the title.
	 */
	private int keySize;
	/**
	 * Count at the current question; it is set in onCreate for the fixed path and by setTabTitle
	 * in selection mode.
	 */
	private int erreichbareArten;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bestimmungs_schluessel);
		super.onCreate(savedInstanceState);
		this.listView = (ListView) findViewById(R.id.listView);

		int key = getIntent().getExtras().getInt(Config.KEY);
		ArtenListeObject art = (ArtenListeObject) getIntent().getExtras()
				.getSerializable(Config.ART);
		List<IntendKeyQuestion> datenForAdapter = new ArrayList<IntendKeyQuestion>();
		// A missing ART extra yields null and switches on selection mode.
		selectionMode = art == null;
		if (selectionMode) {
			if (key == Config.KEY_LOAD_SAVED) {
				datenForAdapter = DataManager.getInstance(this)
						.getSavedQuestion();
				if (datenForAdapter.size() > 0) {
					IntendKeyQuestion lastQuestion = datenForAdapter
							.get(datenForAdapter.size() - 1);
					// The id comes from the last saved question and the total from the first. For
					// example, a saved path with counts 200, 50 and 8 gives keySize 200 and a
					// title of 8 out of 200. When the saved list is empty, all three stay 0 and no
					// title is set.
					globalId = lastQuestion.getGlobalId();
					keySize = datenForAdapter.get(0).getErreichbareArten();
					setTabTitle(lastQuestion.getErreichbareArten());
				}
			} else {
				IntendKeyQuestion row = DataManager.getInstance(this)
						.getIntendKey(key, 1);
				globalId = key;
				datenForAdapter.add(row);
				keySize = row.getErreichbareArten();
				setTabTitle(keySize);
			}
		} else {
			// The title is the entry's name. keySize stays 0 here, which has no effect because
			// setTabTitle ignores calls outside selection mode.
			this.setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, art.getName());
			datenForAdapter = DataManager.getInstance(this)
					.getDichotomKeys(art.getSerialNumber());
			if(datenForAdapter.size()>0){
				IntendKeyQuestion lastElement = datenForAdapter.get(datenForAdapter.size()-1);
				globalId = lastElement.getGlobalId();
				erreichbareArten = lastElement.getErreichbareArten();
			}
		}
		adapter = new BestimmungsSchluesselQuestionAdapter(this, datenForAdapter);
		listView.setEmptyView(findViewById(R.id.emptyView));
		listView.setAdapter(adapter);
		// Selection mode scrolls to the end so the newest question is visible; the fixed path
		// starts at the top.
		listView.setSelection(selectionMode ? datenForAdapter.size() : 0);
	}

	@Override
	public void onResultClick(View view) {
		Intent intent = new Intent(this, BestimmungsSchluesselArtenListActivity.class);
		intent.putExtra(Config.GLOBAL_ID, globalId);
		intent.putExtra(Config.ERREICHBARE_ARTEN, erreichbareArten);
		startActivity(intent);
	}

	public void onLanguageClick(View view) {
		LanguageDialog dialog = new LanguageDialog(this);
		dialog.setOnSortingLanguageChangedListener(this);
		dialog.show();
	}

	@Override
	public void setTabTitle(int artenCount) {
		// Also stores the count in erreichbareArten, so the result button sends the count of the
		// latest answer.
		if (selectionMode) {
			this.setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, String.format(
					getString(R.string.artenCount), artenCount, keySize));
			erreichbareArten = artenCount;
		}
	}

	@Override
	public void changeIntendKey(Intent data) {
		int id = data.getExtras().getInt(Config.ID);
		// POSITION is zero-based, hence position + 1 below.
		int position = data.getExtras().getInt(Config.POSITION);
		IntendKeyQuestion row = DataManager.getInstance(this).getIntendKey(
				id, position + 1);
		// The chosen id becomes globalId, so a result click lists what this answer reaches.
		globalId = id;
		setTabTitle(row.getErreichbareArten());
		adapter.add(row);
		// Scrolling to the adapter's count keeps the appended question in view.
		listView.setSelection(adapter.getCount());
	}

	@Override
	protected void onPause() {
		// Saves the user's own path (selection mode) on every pause, before super.onPause; a
		// species' fixed path is not saved over it. Key -1 in onCreate reads the path back
		// through getSavedQuestion.
		if (selectionMode) {
			adapter.saveQuestion();
		}
		super.onPause();
	}

	@Override
	public void onSortingLanguageChanged() {
		// Left to the adapter; the path is not fetched again.
		adapter.changeLange();
	}
}
