package de.belsanex.florahelvetica.activities.basic.interfaces;

import android.content.Intent;
import android.view.View;

import de.belsanex.florahelvetica.threads.LoadArtenList;

/**
 * Contract for search list screens. refreshList is overloaded: one takes a sort mode with a
 * direction, the other takes an int colour.
 */
public interface IArtenSearch {

	public void onCancelClick(View view);

	public void onBackClick(View view);

	public void onHomeClick(View view);

	public void onChangeLanguageClick(View view);

	public void refreshList(LoadArtenList.SortMode sortMode, boolean reverse);

	public void refreshList(int color);

	public void setListView(Intent data, boolean reverse);

	public void setResultCount(int count);
}
