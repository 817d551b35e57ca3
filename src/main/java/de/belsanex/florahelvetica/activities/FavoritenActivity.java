/*
 * Searchable list of favorites with a delete mode toggled by the trash button. LoadFavoriten fills
 * the list on resume unless the Intent carries an action, and search results come back through
 * changeSearch from DatenHolder. The tab title shows the displayed count against favoritenCount,
 * so that field must be set before setResultCount runs.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemSearchTabActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.FavoritenAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.ArtenSearchTextWatcher;
import de.belsanex.florahelvetica.threads.LoadFavoriten;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;
import de.belsanex.florahelvetica.uis.imagebutton.TrashButton;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public class FavoritenActivity extends CustemSearchTabActivity implements LanguageDialog.onSortingLanguageChangedListener{

	private FavoritenAdapter adapter;
	/**
	 * Total number of favorites, the second number in the title.
	 */
	private int favoritenCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favoriten);
		super.onCreate(savedInstanceState);
		this.setTabMode(CustemTabTop.TabMode.IMAGE_BUTTON_TAB);
		adapter = new FavoritenAdapter(this);
		setListAdapter(adapter);
		setTextWatcher(new ArtenSearchTextWatcher(this));
	}
	
	@Override
	protected void onResume() {
		// An Intent with an action skips the reload; either way, delete mode is reset on each
		// resume.
		if(getIntent().getAction() == null){
			new LoadFavoriten(this).execute();
		}
		this.setTrashButton(true);
		super.onResume();
	}
	
	private void setTrashButton(boolean active){
		// Delete mode is left before the button image changes, so the list and the button stay in
		// step.
		adapter.disableDelete();
		TrashButton trashButton = (TrashButton) findViewById(R.id.trashButton);
		trashButton.setImageResource(active);
	}
	
	public void onCancelClick(View view) {
		super.onCancelClick(view, true);
	}
	
	@Override
	protected void changeSearch(Intent data) {
		adapter.changeDaten(DatenHolder.artenSearchResult);
		// For example, 3 search hits with favoritenCount 15 fill favoriteCount with 3 and 15.
		setResultCount(adapter.getCount());
	}
	
	@Override
	public void setFavorite(Intent data) {
		favoritenCount = data.getExtras().getInt(Config.FAVORITEN_COUNT);
		// The total comes from the result extra and is shown as both numbers.
		setResultCount(favoritenCount);
	}
	
	private void setTitle(){
		// After a delete, the adapter count becomes the new total, so the title shows it twice.
		favoritenCount = adapter.getCount();
		setResultCount(favoritenCount);
	}
	
	public void setResultCount(int count) {
		this.setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB,String.format(getString(R.string.favoriteCount),count,favoritenCount));
	}

	
	@Override
	public void deleteFavoriten() {
		setTitle();
	}
	
	@Override
	public void changeFavoritenList() {
		adapter.changeDaten(DatenHolder.artenForSearch);		
	}
	
	public void onChangeLanguageClick(View view) {
		LanguageDialog dialog = new LanguageDialog(this);
		dialog.setOnSortingLanguageChangedListener(this);
		dialog.show();
	}
	
	@Override
	public void onSearchArten() {
		// A search ends delete mode and resets the trash button.
		setTrashButton(true);
	}
	
	public void onDeleteClick(View view){
		// The view is cast to TrashButton, so only the trash button may use this handler.
		TrashButton trashButton = (TrashButton) view;
		adapter.showDelete();
		trashButton.setButtonActive();
	}
	
	public void onAddFavoriteClick(View view){
		ActivityUtils.startArtenListActivityForResult(this, false, false, false, ArtenListActivity.ListType.NORMAL);
	}

	@Override
	public void onSortingLanguageChanged() {
		// Reloads the whole list rather than re-sorting the adapter's current rows.
		new LoadFavoriten(this).execute();
	}

	
	
	
	
}
