/*
 * Shows the active filters in an expandable list, keeps a count of matching species in the tab
 * title, and applies the choices that sub-screens send back. initFilter reads the launching
 * intent's action to pick the mode, the filter manager and the total species count; onCreate hands
 * that manager to the adapter. While resumed, a broadcast receiver turns sticky results from the
 * picker screens into manager updates, adapter refreshes and a recount. The home button either
 * reloads the species list in species mode, or saves the multi-access filter string and broadcasts
 * the counts before leaving. The bottom button clears every filter in the adapter and in the data
 * store for the mode.
 */
package de.belsanex.florahelvetica.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.activities.basic.GetLocationRequestActivity;
import de.belsanex.florahelvetica.adapters.FilterExpandableListAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.service.filter.FullMKSFilterManager;
import de.belsanex.florahelvetica.service.filter.MKSFilterManager;
import de.belsanex.florahelvetica.threads.LoadArtenListWithFilter;
import de.belsanex.florahelvetica.utils.RegionMapUtils;

import java.util.List;

/**
 * Filtermenu bei dem mann Filter auswählen und deaktivieren kann.
 *
 */
public class FilterActivity extends GetLocationRequestActivity implements ExpandableListView.OnGroupClickListener {

    /**
     * Set once in initFilter; every later branch uses it to choose between the species,
     * multi-access and full multi-access DataManager calls.
     */
    private FilterMode filterMode;

    /**
     * ARTEN is used when there is no intent action, MKS for Config.MKS_FILTER, and FULL_MKS for
     * any other action.
     */
    public enum FilterMode {
        ARTEN, MKS, FULL_MKS
    }

    /**
     * Total species for the mode, used as the upper bound of the count in the tab title.
     */
    private int artenSize;
    private FilterExpandableListAdapter adapter;
    /**
     * Region filter row chosen by a FIND_CURRENT_REGION broadcast; it stays null until then, so
     * location updates that arrive earlier are ignored.
     */
    FilterObject filterObject;
    private BroadcastReceiver broadCastReceiver;
    private FilterManager filterManager;
    /**
     * Raw result of the last refreshCount, before it is capped at artenSize; sent as CURRENT_COUNT
     * when leaving in a multi-access mode.
     */
    private int currentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setTabMode(CustemTabTop.TabMode.BUTTON_TAB);

        // Filtermgr holen und Modus initialisieren
        initFilter();

        // Allgemeine Daten holen
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The adapter receives filterManager, so initFilter must have run before this line.
        adapter = new FilterExpandableListAdapter(this, listView, filterManager);

        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click, so the list view does not expand or collapse a
        // group when its header is tapped.
        return true;
    }

    /**
     * Inittialisiert den Filtermodus
     */
    private void initFilter() {

        // Wenn keine Action angegeben wurde, dann sind wir für die SpeciesList
        // zuständig.
        if (getIntent().getAction() == null) {
            this.filterMode = FilterMode.ARTEN;
            this.artenSize = DatenHolder.count;
            filterManager = FilterManager.getInstance(this);
        }
        // Ansonsten wir unterscheiden nach der Action die uns aus der Multi
        // Access Liste verwiesen hat.
        else {
            // Only MKS_FILTER is tested; every other non-null action ends up in FULL_MKS.
            if (getIntent().getAction().equals(Config.MKS_FILTER)) {
                this.filterMode = FilterMode.MKS;
                this.artenSize = DataManager.getInstance(this).getMKSCount();
                filterManager = MKSFilterManager.getInstance(this);
            }
            else {
                this.filterMode = FilterMode.FULL_MKS;
                this.artenSize = DataManager.getInstance(this).getFullMKSCount();
                filterManager = FullMKSFilterManager.getInstance(this);
            }
        }
    }

    public void onButtonBottomClick(View view) {
        // The adapter is cleared first, then the stored filter for the current mode; the species
        // mode uses the plain clearFilter.
        adapter.deleteAllFilter();
        if (filterMode.equals(FilterMode.FULL_MKS)) {
            DataManager.getInstance(this).clearFullMultiAccessFilter();
        }
        else if (filterMode.equals(FilterMode.MKS)) {
            DataManager.getInstance(this).clearMultiAccessFilter();
        }
        else {
            DataManager.getInstance(this).clearFilter();
        }
    }

    /**
     * Wenn wir im Artenmode sind, die SQL Daten neu initilaisieren. Wenn wir
     * uns in der MultiAccess Liste befinden die neue Datenliste an die MultiAccess Liste senden.
     * Der Filter per se wurde schon gesetzt.
     */
    @Override
    public void onHomeClick(View view) {
        if (!filterMode.equals(FilterMode.ARTEN)) {
            if (filterMode.equals(FilterMode.FULL_MKS)) {
                DataManager.getInstance(this).saveFullMultiaccessFilterString();
            }
            else if (filterMode.equals(FilterMode.MKS)) {
                DataManager.getInstance(this).saveMultiaccessFilterString();
            }

            // The filter string is saved first, so the multi-access list gets the updated filter
            // when it receives this intent.
            Intent intent = new Intent(Config.CHANGE_MKS_FILTER);
            intent.putExtra(Config.COUNT, DataManager.getInstance(this).getFilterCount(artenSize));
            intent.putExtra(Config.CURRENT_COUNT, currentCount);
            // The broadcast is sticky, so a receiver that registers after this screen has closed
            // still gets it.
            sendStickyBroadcast(intent);
            onBackPressed();
        }
        else {
            // In species mode the screen does not close itself here; the filtered list is loaded
            // by the task.
            new LoadArtenListWithFilter(this).execute();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // The location is used only after a region row has asked for it, and the location manager
        // is turned off after the first fix, so each request fills the region once.
        if (filterObject != null) {
            filterObject.setGpsRegionActive(true);
            filterObject.getGpsRegion().setType(RegionMapUtils.getInstance(this).getCurrentRegion(location));
            adapter.setFilterObject(filterObject);
            adapter.notifyDataSetChanged();
            disableLocationManager();
        }
    }

    /**
     * Kommunikation mittels BroadcastReceiver
     */
    private void registerReceiver() {
        // Repeated calls do nothing while a receiver is registered; onPause nulls the field so
        // that the next onResume registers a new one.
        if (broadCastReceiver == null) {
            broadCastReceiver = new BroadcastReceiver() {

                /**
                 * Wird intent versendet, dann muss vorher entschieden werden,
                 * ob der FilterMgr für die Arten(SQL) oder MultiAccess
                 * zuständig ist.
                 */
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A CHANGED_FILTER intent replaces the whole filter object and is not removed
                    // as sticky.
                    if (Config.CHANGED_FILTER.equals(action)) {
                        FilterObject filterObject = (FilterObject) intent.getSerializableExtra(Config.FILTER_OBJECT);
                        filterManager.setFilterObject(filterObject);
                    }

                    // Filtermodi: 1 = Familie, 2 = Gattung, 4 = Region
                    else if (Config.BACK_FROM_FILTER_FAMILIY.equals(action)) {
                        setFilterWithMode(intent, FilterManager.FAMILIEN);
                    }
                    else if (Config.BACK_FROM_FILTER_GENUS.equals(action)) {
                        setFilterWithMode(intent, FilterManager.GATTUNGEN);
                    }
                    else if (Config.BACK_FROM_FILTER_REGION.equals(action)) {
                        setFilterWithMode(intent, FilterManager.REGIONEN);
                    }
                    else if (Config.FIND_CURRENT_REGION.equals(action)) {
                        int position = intent.getExtras().getInt(Config.POSITION);
                        // The row at the sent position is kept in the field so that
                        // onLocationChanged can fill in its region.
                        filterObject = (FilterObject) filterManager.getFilters(position);
                        startGetCurrentLocation();
                    }
                    else {
                        // Given the registered actions, only the three ADD_FILTER actions reach
                        // this branch, and each carries the chosen entries as a FilterStringListe
                        // under FILTER_LIST.
                        FilterStringListe list = (FilterStringListe) intent.getSerializableExtra(Config.FILTER_LIST);
                        List<FilterString> filterString = list.getList();
                        if (Config.ADD_FILTER_REGION.equals(action)) {
                            filterManager.setFilter(FilterManager.REGIONEN, filterString);
                        }
                        else if (Config.ADD_FILTER_FAMILIY.equals(action)) {
                            filterManager.setFilter(FilterManager.FAMILIEN, filterString);
                        }
                        else if (Config.ADD_FILTER_GENUS.equals(action)) {
                            filterManager.setFilter(FilterManager.GATTUNGEN, filterString);
                        }
                        // The adapter is given the manager's updated object again; removing the
                        // sticky intent stops it from being delivered again when the receiver is
                        // registered on the next resume.
                        adapter.setFilterObject(filterManager.getFilterObject());
                        removeStickyBroadcast(intent);
                    }
                    // A region lookup has not changed the filter yet, so there is nothing to
                    // recount.
                    if (!Config.FIND_CURRENT_REGION.equals(action)) {
                        refreshCount();
                    }

                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Config.ADD_FILTER_FAMILIY);
            intentFilter.addAction(Config.ADD_FILTER_GENUS);
            intentFilter.addAction(Config.ADD_FILTER_REGION);
            intentFilter.addAction(Config.BACK_FROM_FILTER_FAMILIY);
            intentFilter.addAction(Config.BACK_FROM_FILTER_GENUS);
            intentFilter.addAction(Config.BACK_FROM_FILTER_REGION);
            intentFilter.addAction(Config.CHANGED_FILTER);
            intentFilter.addAction(Config.FIND_CURRENT_REGION);

            // Sticky intents that were sent while this screen was paused are delivered when it
            // registers, which is how results from the picker screens arrive after returning.
            registerReceiver(broadCastReceiver, intentFilter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (broadCastReceiver != null) {
            unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
    }

    /**
     * Zählt die Menge gefilterter Arten.
     */
    private void refreshCount() {
        FilterObject filterObject = filterManager.getFilterObject();
        int count;
        if (filterMode.equals(FilterMode.FULL_MKS)) {
            // Each mode counts with its own DataManager query on the manager's current filter
            // object.
            count = DataManager.getInstance(this).getArtenListeWithFullFilter(filterObject);
        }
        else if (filterMode.equals(FilterMode.MKS)) {
            count = DataManager.getInstance(this).getArtenListeWithMKSFilter(filterObject);
        }
        else {
            count = DataManager.getInstance(this).getArtenListeWithFilter(filterObject);
        }

        // currentCount keeps the uncapped value. For example, if the query returns 530 and
        // artenSize is 500, currentCount is 530 and the title shows 500 of 500.
        currentCount = count;
        if (count > artenSize) {
            count = artenSize;
        }
        setTabTitle(CustemTabTop.TabMode.BUTTON_TAB, String.format(getString(R.string.artenCount), count, artenSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // The count is refreshed on every resume, so the title matches the current filter even
        // when no broadcast arrives.
        refreshCount();
    }

    /**
     * Deaktiviert den Filter des angegebenen Modus, wenn keine Einträge ausgewählt sind,
     * und aktualisiert anschließend die Liste.
     */
    private void setFilterWithMode(Intent intent, int mode) {
        // The cast assumes getFilters returns a list for the family, genus and region modes. For
        // example, leaving the family picker with nothing selected switches the family filter off.
        List<FilterString> filters = (List<FilterString>) filterManager.getFilters(mode);
        if (filters.size() == 0) {
            this.filterManager.setFilterActive(mode, false);
        }

        // The intent is removed so that the back notice is not delivered again on the next
        // registration.
        removeStickyBroadcast(intent);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates and broadcasts stop while the screen is hidden; sticky results sent in
        // the meantime are delivered on the next registration.
        disableLocationManager();
        unregisterBroadcastReceiver();
    }
}
