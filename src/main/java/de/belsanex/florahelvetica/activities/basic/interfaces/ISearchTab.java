/*
 * Operations a search tab offers: tab and filter state, favourites, observations, export, and list
 * refreshes, several of which take the result Intent of another screen.
 */
package de.belsanex.florahelvetica.activities.basic.interfaces;

import android.content.Intent;

public interface ISearchTab {

	public void setTab(boolean deleteTab);

	public void setFilterActive(boolean active);

	public void onSearchArten();

	public void deleteFavoriten();

	public void onSelectExportClick(int size);

	public void setListView(Intent data, boolean setNewArten);

	public void setSearchResultForIntentKey();

	public void selectArten(int position);

	public void setBeobachtungenResult();

	public void setFavorite(Intent data);

	public void changeBeobachtungenList();

	public void changeFavoritenList();

	public void changeMKSArtenList();

	public void changeIntendKeyList(Intent data);
}
