package de.belsanex.florahelvetica.activities.basic.interfaces;

import android.content.Intent;
import android.view.View;

import de.belsanex.florahelvetica.threads.LoadArtenList;

/**
 * Contract for search list screens. refreshList is overloaded: one takes a sort mode and the
 * filter flag, the other takes an intend-key id.
 */
public interface IArtenSearch {

	public void onCancelClick(View view);

	public void onBackClick(View view);

	public void onHomeClick(View view);

	public void onChangeLanguageClick(View view);

	public void refreshList(LoadArtenList.SortMode sortMode, boolean isFilterActive);

	public void refreshList(int globalId);

	public void setListView(Intent data, boolean setNewArten);

	public void setResultCount(int count);
}
