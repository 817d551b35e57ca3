/*
 * Species search screen that shows the image-button tab. refreshList starts a LoadArtenList task,
 * passing the filter flag and sort mode through its constructor. setListView reads whatever
 * DatenHolder.artenSearchResult holds, pushes it into the adapter and reports a count through
 * setResultCount, which is empty here for subclasses.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.activities.basic.interfaces.IArtenSearch;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.threads.LoadArtenList;

import java.util.List;

public abstract class CustemArtenSearchActivity extends CustemSearchTabActivity implements IArtenSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabMode(TabMode.IMAGE_BUTTON_TAB);
    }

    @Override
    public void setListView(Intent intent, boolean setNewArten) {

        List<ArtenListeObject> daten = DatenHolder.artenSearchResult;
        // artenForSearch must be non-null, because its size is read before the result is checked;
        // this size is the fallback count.
        int titleCount = DatenHolder.artenForSearch.size();

        // With a null result the adapter is left as it is and the count stays at artenForSearch's
        // size. Otherwise the count is the result size: 42 results give 42, even if artenForSearch
        // holds 300.
        if (daten != null) {
            artenListAdapter.changeDaten(daten);
            titleCount = daten.size();
            if (setNewArten) {
                // In CustemSearchTabActivity only the CHANGE_OBJECT_LIST path passes true;
                // changeSearch passes false, so a search result does not overwrite artenForSearch.
                DatenHolder.artenForSearch = daten;
            }
        }

        setResultCount(titleCount);
    }

    @Override
    public void setResultCount(int count) {
    }

    @Override
    public void onCancelClick(View view) {
        // Passes showIndexer false, so the side bar comes back only when sorting by alphabet is
        // on.
        super.onCancelClick(view, false);
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
    }

    @Override
    public void onChangeLanguageClick(View view) {
    }

    @Override
    public void refreshList(LoadArtenList.SortMode sortMode, boolean isFilterActive) {
        // Runs with no task argument; the filter state and sort mode go through the constructor.
        new LoadArtenList(this, isFilterActive, sortMode).execute();
    }

    @Override
    public void refreshList(int globalId) {
        // Intent-key lists always load unfiltered and in INTEND_KEY order; globalId is handed to
        // the task as its argument.
        new LoadArtenList(this, false, LoadArtenList.SortMode.INTEND_KEY).execute(globalId);
    }
}
