/*
 * Shows the species list with search, filtering, two sort orders and a language choice. It also
 * serves as a picker: with SELECT_ARTEN in the intent, it returns or forwards the tapped species
 * depending on ListType. Sort, filter and language clicks all go through refreshList with a
 * LoadArtenList.SortMode and the stored isFilterActive, which setFilterActive keeps in step with
 * the filter button. changeSorting then switches the sort buttons and side bar, and setResultCount
 * writes the count into the tab title.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemArtenSearchActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.ArtenSearchTextWatcher;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.threads.LoadArtenList;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.DatenUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

public class ArtenListActivity extends CustemArtenSearchActivity implements LanguageDialog.onSortingLanguageChangedListener {
	public enum ListType {
		MKS, DICHOTOM, NORMAL
	}
	
	/**
	 * Set only when the intent carries SELECT_ARTEN; selectArten branches on it.
	 */
	private ListType type;
	private boolean isFilterActive = false;
	private boolean selectBeobachtung = false;
	private boolean isBeobachtungMode = false;
	private boolean isFromList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_arten_list);
		super.onCreate(savedInstanceState);
		
		FilterManager.getInstance(this).initFilter();
		
		// In selection mode only the NORMAL type reads the observation flags; MKS and DICHOTOM
		// keep the defaults and only decide where selectArten sends the chosen species.
		if(getIntent().hasExtra(Config.SELECT_ARTEN)) {
			selectArten = true;
			
			Bundle bundle = getIntent().getExtras();
			type = (ListType) bundle.get(Config.LIST_TYPE);
			if(type.equals(ListType.NORMAL)) {
				selectBeobachtung = bundle.getBoolean(Config.SELECT_ARTEN);
				isBeobachtungMode = bundle.getBoolean(Config.IS_BEOBACHTUNG_MODE);
				isFromList = bundle.getBoolean(Config.FROM_LIST);
				
				ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
				Button spaeterButton = (Button) findViewById(R.id.spaeterButton);
				homeButton.setVisibility(View.GONE);
				spaeterButton.setVisibility(UIUtils.getVisibleOrInVisible(isFromList));
			}
		}
		
		if(getIntent().getAction() == null) {/** this means not search normaly*/
			setTextWatcher(new ArtenSearchTextWatcher(this));
			
			// With GLOBAL_ID the list loads for that id; otherwise it loads in INIT sort mode with
			// the filter off.
			if(getIntent().hasExtra(Config.GLOBAL_ID)) {
				refreshList(getIntent().getExtras().getInt(Config.GLOBAL_ID));
			} else {
				refreshList(LoadArtenList.SortMode.INIT, false);
			}
		}
	}
	
	@Override
	protected void changeSorting(boolean isSortingByAlphabet) {
		setButtons(isSortingByAlphabet);
		super.changeSorting(isSortingByAlphabet);
		// When this flag is false the side bar is left as the layout has it.
		if(Config.INFO_FLORA_APP) {
			sideBar.setVisibility(isSortingByAlphabet?View.VISIBLE:View.GONE);
		}
		
	}
	@Override
	protected void changeSearch(Intent intent) {
		super.changeSearch(intent);
	}
	@Override
	public void setFavorite(Intent intent) {
		artenListAdapter.setFavorite(intent.getExtras().getString(Config.NR_FILE), intent.getExtras().getBoolean(Config.FAVORITE));
	}
	
	@Override
	public void setResultCount(int count) {
		// The first argument is the current result count and the second the total cached by
		// LauncherActivity's task, e.g. 12 and 3000.
		setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, String.format(getString(R.string.artenCount), count, DatenHolder.count));
	}
	
	@Override
	public void onHomeClick(View v) {
		// In observation selection, home opens the add-observation screen with no species and
		// closes this list instead of opening the home menu.
		if(selectBeobachtung) {
			ActivityUtils.startAddBeobachtungActivity(this, null, true, isBeobachtungMode, false, true);
			finish();
		} else {
			ActivityUtils.openHomeMenu(this);
		}
	}
	
	@Override
	public void onChangeLanguageClick(View v) {
		LanguageDialog languageDialog = new LanguageDialog(this);
		languageDialog.setOnSortingLanguageChangedListener(this);
		languageDialog.show();
	}
	
	public void onFilterClick(View v) {
		startActivity(new Intent(this, FilterActivity.class));
	}
	
	/**
	 * Both sort buttons store the choice in DataManager first and reload with the current filter
	 * state, so an active filter stays applied after re-sorting.
	 */
	public void onAlphabetSortClick(View v) {
		DataManager.getInstance(this).setArtenSortingByAlphabet(true);
		refreshList(LoadArtenList.SortMode.ALPHABET, isFilterActive);
	}
	
	public void onBookSortClick(View v) {
		DataManager.getInstance(this).setArtenSortingByAlphabet(false);
		refreshList(LoadArtenList.SortMode.BOOK, isFilterActive);
	}
	
	private void setButtons(boolean isSortingByAlphabet) {
		ImageView imageViewAZ = (ImageView) findViewById(R.id.imageViewAZ);
		ImageView imageViewBook = (ImageView) findViewById(R.id.imageViewBook);
		// The button of the active sort is disabled: sorting by alphabet disables A-Z and enables
		// the book button, and the reverse.
		imageViewAZ.setEnabled(!isSortingByAlphabet);
		imageViewBook.setEnabled(isSortingByAlphabet);
	}
	
	@Override
	public void setFilterActive(boolean isFilterActive) {
		this.isFilterActive = isFilterActive;
		UIUtils.setFilterButtonActive(this, isFilterActive);
	}
	@Override
	public void onCancelClick(View v) {
		super.onCancelClick(v, true);
	}
	
	@Override
	public void onBackClick(View v) {
		if(selectBeobachtung) {
			// The same code REQUEST_CODE_SELECT_ARTEN is returned on cancel (empty intent) and on
			// selection (with "object"). The caller tells them apart by that extra.
			setResult(Config.REQUEST_CODE_SELECT_ARTEN, new Intent());
			finish();
		} else {
			super.onBackClick(v);
		}
	}
	/**
	 * Every path ends in finish(). In NORMAL selection the species becomes an observation object
	 * and either opens a new add-observation screen (from the list) or is returned under OBJECT.
	 * NORMAL without selection only marks it favourite. DICHOTOM opens the key question screen and
	 * MKS the protocol screen, both given the species under ART.
	 */
	@Override
	public void selectArten(int position) {
		Intent intent = new Intent();
		if(type.equals(ListType.NORMAL)) {
			if(selectBeobachtung) {
				BeobachtungListeObject object = DatenUtils.getBeobachtungObject(this, artenListAdapter.getDaten().get(position));
				if(isFromList) {
					ActivityUtils.startAddBeobachtungActivity(this, object, true, isBeobachtungMode, false, true);
				} else {
					intent.putExtra(Config.OBJECT, object);
					setResult(Config.REQUEST_CODE_SELECT_ARTEN, intent);
				}
				
			} else {
				ArtenListeObject object = artenListAdapter.getDaten().get(position);
				DataManager.getInstance(this).setFavorite(object.getNrFile(), true);
			}
		} else {
			ArtenListeObject object = artenListAdapter.getDaten().get(position);
			intent.setClass(this, type.equals(ListType.DICHOTOM)? BestimmungsSchluesselQuestionActivity.class : MKSProtokollActivity.class);
			intent.putExtra(Config.ART, object);
			startActivity(intent);
		}
		finish();
	}
	@Override
	public void onSortingLanguageChanged() {
		// A changed sorting language reloads in LANGUAGE mode and keeps the current filter state.
		refreshList(LoadArtenList.SortMode.LANGUAGE, isFilterActive);
	}
}
