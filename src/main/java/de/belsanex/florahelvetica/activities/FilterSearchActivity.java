/*
 * Lets the user select family or genus entries for a filter from a searchable list and sends the
 * selection back as a sticky broadcast. onCreate loads the entries for the mode from DataManager
 * and marks the ones already chosen, which arrive under SELECTED_FILTERS. It then publishes the
 * full list in DatenHolder.filterStringForSearch for the text watcher. Search results come back
 * through DatenHolder.filterStringSearchResult into setListView, and each result is marked again
 * against the initial selection. Confirming sends an ADD_FILTER action with the adapter's data,
 * going back sends a BACK_FROM_FILTER action, and a language change reloads the list in the new
 * order while keeping the current marks.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemSearchTabActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.FilterSearchAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.FilterStringTextWatcher;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;

import java.util.List;

public class FilterSearchActivity extends CustemSearchTabActivity implements AdapterView.OnItemClickListener,
        LanguageDialog.onSortingLanguageChangedListener {

    private DataManager dataManager;
    /**
     * Shown as the tab title and compared with R.string.familien to choose between the family and
     * genus actions.
     */
    private String mode;
    /**
     * Selection passed in by the launching screen; every new search result is marked against this
     * list.
     */
    private List<FilterString> selectedFilter;
    private FilterSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_search_filter);
        super.onCreate(savedInstanceState);
        setTabMode(CustemTabTop.TabMode.BUTTON_TAB);

        // Modus finden
        mode = getIntent().getExtras().getString(Config.MODE);
        setTabTitle(CustemTabTop.TabMode.BUTTON_TAB, mode);
        setButtonText(getString(R.string.select));

        // Allgemeine Sachen initalisieren
        dataManager = DataManager.getInstance(this);

        // Bereits selektierte Filter holen
        FilterStringListe filterList = (FilterStringListe) getIntent().getSerializableExtra(Config.SELECTED_FILTERS);
        // getFilterStrings(mode) supplies all entries, and initFilterString marks those contained
        // in selectedFilter.
        selectedFilter = filterList.getList();

        // Die als selektiert markierten Filter finden
        List<FilterString> filters = dataManager.initFilterString(dataManager.getFilterStrings(mode), selectedFilter);

        // Festlegen des Adapters
        adapter = new FilterSearchAdapter(this, filters);
        setListAdapter(adapter);

        // FilterString für spezifischen TextWatcher für alle Filter
        // definieren.
        DatenHolder.filterStringForSearch = filters;

        // ListenerSetzung
        listView.setOnItemClickListener(this);
        setTextWatcher(new FilterStringTextWatcher(this));
    }

    @Override
    protected void changeSorting(boolean isSortingByAlphabet) {
        super.changeSorting(isSortingByAlphabet);
    }

    @Override
    protected void changeSearch(Intent intent) {
        super.changeSearch(intent);
    }

    /**
     * Möchte man zurückgehen, dann wird das Verlassen der Auswahl mittels Sticky Broadcast gemeldet.
     */
    @Override
    public void onBackClick(View view) {
        Intent intent = new Intent();
        // Any mode other than the families string is treated as genus.
        intent.setAction(mode.equals(getString(R.string.familien)) ? Config.BACK_FROM_FILTER_FAMILIY
                : Config.BACK_FROM_FILTER_GENUS);
        // Sticky, so the filter screen's receiver, which is registered only in its onResume, still
        // gets this after returning.
        sendStickyBroadcast(intent);
        super.onBackClick(view);
    }

    /**
     * Sendet die entsprechende Liste (Familie/Gattung) mit dem neuen
     * Filter zurück
     */
    @Override
    public void onHomeClick(View view) {
        Intent intent = new Intent();
        intent.setAction(mode.equals(getString(R.string.familien)) ? Config.ADD_FILTER_FAMILIY
                : Config.ADD_FILTER_GENUS);
        // The adapter's whole list, including the marks, is sent; the filter screen reads it back
        // as a FilterStringListe.
        intent.putExtra(Config.FILTER_LIST, adapter.getDaten());
        sendStickyBroadcast(intent);
        onBackPressed();
    }

    // Setzt den neuen Suchresultat in einem Listview.
    @Override
    public void setListView(Intent intent, boolean setNewFilters) {
        // Stays null until a search has stored a result; in that case the list and title are left
        // as they are.
        List<FilterString> objects = DatenHolder.filterStringSearchResult;
        if (objects != null) {
            objects = dataManager.initFilterString(objects, selectedFilter);
            adapter.changeDaten(objects);
            if (setNewFilters) {
                // Only when setNewFilters is true does the result become the base list for later
                // searches.
                DatenHolder.filterStringForSearch = objects;
            }
            // The title shows the number of hits over the size of the base list. For example, 12
            // hits from a base of 240 entries gives the counts 12 and 240.
            setTabTitle(CustemTabTop.TabMode.BUTTON_TAB,
                    String.format(getString(R.string.artenCount), objects.size(), DatenHolder.filterStringForSearch.size()));
        }
    }

    /**
     * Spracheinstellung der Filterlisten ändern
     */
    public void onButtonBottomClick(View view) {
        LanguageDialog dialog = new LanguageDialog(this);
        dialog.setOnSortingLanguageChangedListener(this);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only toggles the entry in the adapter; nothing is sent until the home button is
        // pressed.
        adapter.selectItem(position);
    }

    public void onCancelClick(View view) {
        super.onCancelClick(view, true);
    }

    /**
     * Wenn die Sprache geändert wurde, werden die Filter in der neuen Sortierung
     * geladen und die bisherige Auswahl übernommen.
     */
    @Override
    public void onSortingLanguageChanged() {
        List<FilterString> filterInDB = dataManager.changeFilterSorting(mode);
        // The adapter's current data serves as the selection, so marks made since opening survive
        // the re-sorting.
        List<FilterString> filterSelected = adapter.getDaten().getList();
        adapter.changeDaten(dataManager.initFilterString(filterInDB, filterSelected));
    }
}
