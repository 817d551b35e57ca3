/*
 * Shows the current multi-access key list as an expandable list with a footer, and keeps the tab
 * title, the DatenHolder counts and the filter button in step with DataManager. onCreate starts a
 * LoadMKS task. The adapter exists only after initMKS has run, so onResume checks it for null.
 * changeSubKey and changeFilterString refresh the list and set the title from counts in the
 * intent. The navigation handlers pass false to the shared helpers, where FullMKSActivity passes
 * true.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemBestimmungActivity;
import de.belsanex.florahelvetica.adapters.MKSExpandableListAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.threads.LoadMKS;
import de.belsanex.florahelvetica.uis.dialog.HomeDialog;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

/**
 * 
 * @description MKSActivity zeigt die aktuell bestehende MKS Liste mit den
 *              enthaltenen F und G-Nr. Einträgen MKS-Protokoll
 * 
 */
public class MKSActivity extends CustemBestimmungActivity implements HomeDialog.OnHomeMenuClickListener {

    private MKSExpandableListAdapter listAdapter;

    private ExpandableListView listView;

    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with this
        // layout in place.
        setContentView(R.layout.activity_mks);
        super.onCreate(savedInstanceState);

        boolean noAction = getIntent().getAction() == null;

        listView = (ExpandableListView) findViewById(R.id.expandableListView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.list_item_mks_footer, null);
        listView.addFooterView(footerView);

        dataManager = DataManager.getInstance(this);

        new LoadMKS(this, noAction).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();

        // Restores the count stored in DatenHolder.multiAccessCount, which FullMKSActivity's
        // setTabTitle also writes.
        setTabTitle(DatenHolder.multiAccessCount);
        UIUtils.setFilterButtonActive(this, dataManager.isMultiAccessFilterActive());
    }

    /**
     * @description initialisiert Tabtitle, ExpandableListAdapter und Listview
     */
    @Override
    public void initMKS(Intent intent) {
        // A new adapter is made on each call and replaces any earlier one on the list.
        listAdapter = new MKSExpandableListAdapter(this);
        listView.setAdapter(listAdapter);

        // The title and the filter state come from the COUNT and FILTER_ACTIVE extras, not from
        // DataManager.
        int count = intent.getExtras().getInt(Config.COUNT);
        setTabTitle(count);
        UIUtils.setFilterButtonActive(this, intent.getExtras().getBoolean(Config.FILTER_ACTIVE));

        // erzwinge ausklappen über alle Gruppen
        int groupCount = listAdapter.getGroupCount();
        // All groups are expanded here; together with the listener below, which consumes every
        // group click, they stay expanded.
        for (int i = 0; i < groupCount; i++)
            listView.expandGroup(i);

        // disable OnGroupClick
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list never collapses or
                // expands the group.
                return true;
            }
        });

        listAdapter.notifyDataSetChanged();
    }

    /**
     * @description aktualisiert ListAdapter und TabTitle
     */
    @Override
    public void changeSubKey(Intent intent) {
        int count = intent.getExtras().getInt(Config.COUNT);
        // CURRENT_COUNT is preferred: with COUNT 40 and CURRENT_COUNT 12 the title shows 12.
        if (intent.getExtras().containsKey(Config.CURRENT_COUNT))
            setTabTitle(intent.getExtras().getInt(Config.CURRENT_COUNT));
        else
            setTabTitle(count);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * @description speichert lastCalledKey ab
     */
    @Override
    public void onBackPressed() {
        // False marks this MKS list, not the full list, as the last one used.
        dataManager.setLastCalledKey(false);
        super.onBackPressed();
    }

    /**
     * @description aktualisiert TabTitel
     */
    @Override
    public void setTabTitle(int count) {
        super.setTabTitle(count);
        // The count is stored so that onResume can restore the same title.
        DatenHolder.multiAccessCount = count;
    }

    @Override
    public void changeFilterString(Intent intent) {
        // COUNT is kept as the filtered count before changeSubKey sets the title from the same
        // intent.
        DatenHolder.multiAccessWithFilterCount = intent.getExtras().getInt(Config.COUNT);
        UIUtils.setFilterButtonActive(this, dataManager.isMultiAccessFilterActive());
        changeSubKey(intent);
    }

    /**
     * @description zeigt das MKS-Ergebnis an
     */
    @Override
    public void onResultClick(View view) {
        dataManager.showMKSResult(this, false);
    }

    /**
     * @description setzt die MKS Liste zurück
     */
    public void onDeleteClick(View view) {
        // Keys are cleared in both MKSService and DataManager, and the filter too. The title then
        // shows DataManager's filter count for DatenHolder.countMKS.
        MKSService.getInstance().clearKeys(this);
        dataManager.clearMultiAccessKeys();
        dataManager.clearMultiAccessFilter();

        UIUtils.setFilterButtonActive(this, false);
        int count = dataManager.getFilterCount(DatenHolder.countMKS);
        setTabTitle(count);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * @description startet FilterActivity im Filtermodus MKS
     */
    public void onFilterClick(View view) {
        ActivityUtils.startFilterActivity(this, Config.MKS_FILTER);
    }

    public void onFarbcodeClick(View view) {
        UIUtils.onFarbcodeClick(this, view);
    }

    /**
     * @description zeigt MKS-Protokoll an
     */
    public void onProtokollClick(View view) {
        ActivityUtils.showMKSProtokoll(this, false);
    }

    @Override
    public void onHomeClick(View view) {
        ActivityUtils.openHomeMenu(this, this);
    }

    @Override
    public void onHomeMenuClicked(View view) {
        dataManager.setLastCalledKey(false);
    }

}
