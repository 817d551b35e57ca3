/*
 * Shows the full multi-access key list in a ListView with a footer, and keeps the tab title, the
 * shared count in DatenHolder and the filter button in step with DataManager. On resume the data
 * comes from one of two places: an MKSListe passed in the intent extras, or a LoadFullMKS task
 * started in the background. Setting data always ends in changFullMKS, which refreshes the
 * adapter, title and filter button. The setTitle flag lets a count set by changeFilterString
 * survive the next changFullMKS call. The navigation handlers pass true to the shared helpers,
 * where MKSActivity passes false.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemBestimmungActivity;
import de.belsanex.florahelvetica.adapters.MKSListAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.MKSListe;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.LoadFullMKS;
import de.belsanex.florahelvetica.uis.dialog.HomeDialog;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

/**
 * 
 * @description FullMKSActivity zeigt die aktuell bestehende FullMKS Liste mit
 *              den enthaltenen F und G-Nr. Einträgen MKS-Protokoll
 * 
 */
public class FullMKSActivity extends CustemBestimmungActivity implements HomeDialog.OnHomeMenuClickListener {

    private MKSListAdapter adapter;

    private DataManager dataManager;

    /**
     * When false, the next changFullMKS leaves the tab title alone and then sets the flag back to
     * true, so only one title refresh is skipped.
     */
    private boolean setTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // this layout in place.
        setContentView(R.layout.activity_full_mks);
        super.onCreate(savedInstanceState);

        final ListView listView = ((ListView) findViewById(R.id.listView));

        View footerView = LayoutInflater.from(this).inflate(R.layout.list_item_mks_footer, null);
        listView.addFooterView(footerView);

        dataManager = DataManager.getInstance(this);

        adapter = new MKSListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    /**
     * Hands the keys to the adapter and then runs changFullMKS, which refreshes the list, the
     * title and the filter button.
     */
    private void setDaten(List<MultiAccessKey> subKeys) {
        adapter.setDaten(subKeys);
        changFullMKS();
    }

    @Override
    public void changFullMKSList() {
        setDaten(DatenHolder.multiAccessKeys);
    }

    /**
     * @description setzt TabTitle, aktualisiert Footer
     */
    @Override
    public void changFullMKS() {
        if (setTitle) {
            setTabTitle(dataManager.getCurrentFullMKSCount());
        }

        adapter.notifyDataSetChanged();
        setTitle = true;

        UIUtils.setFilterButtonActive(this, dataManager.isFullMultiAccessFilterActive());
    }

    /**
     * @description speichert lastCalledKey ab
     */
    @Override
    public void onBackPressed() {
        // True marks the full list as the last one used; MKSActivity passes false for its own
        // list.
        dataManager.setLastCalledKey(true);
        super.onBackPressed();
    }

    @Override
    public void changeFilterString(Intent intent) {
        setTitle = false;
        // CURRENT_COUNT wins over COUNT when both are present: with COUNT 40 and CURRENT_COUNT 12
        // the title shows 12, and setTitle stays false so the next changFullMKS keeps it.
        int count = intent.getExtras().getInt(Config.COUNT);
        if (intent.getExtras().containsKey(Config.CURRENT_COUNT))
            setTabTitle(intent.getExtras().getInt(Config.CURRENT_COUNT));
        else
            setTabTitle(count);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without extras the list is loaded in the background; with extras the intent carries an
        // MKSListe under MKS_LIST, which is shown at once with the title following the count
        // again.
        if (getIntent().getExtras() == null) {
            new LoadFullMKS(this).execute();
        } else {
            MKSListe list = (MKSListe) getIntent().getExtras().getSerializable(Config.MKS_LIST);
            setTitle = true;
            setDaten(list.getList());
        }

        UIUtils.setFilterButtonActive(this, dataManager.isFullMultiAccessFilterActive());
    }

    /**
     * @description calls UIUtils.onFarbcodeClick
     */
    public void onFarbcodeClick(View view) {
        UIUtils.onFarbcodeClick(this, view);
    }

    // Navigation

    @Override
    public void onResultClick(View view) {
        dataManager.showMKSResult(this, true);
    }

    /**
     * @description löscht die Daten und Filter der full MKS Liste
     */
    public void onDeleteClick(View view) {
        // Data and filter are both cleared, so the button is set inactive directly and the title
        // is read back from DataManager after the clear.
        dataManager.clearFullMKS();
        dataManager.clearFullMultiAccessFilter();

        UIUtils.setFilterButtonActive(this, false);
        setTabTitle(dataManager.getCurrentFullMKSCount());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTabTitle(int count) {
        // Every title change is also stored in DatenHolder.multiAccessCount, the value
        // MKSActivity.onResume shows as its title.
        DatenHolder.multiAccessCount = count;
        super.setTabTitle(count);
    }

    /**
     * @description startet FilterActivity
     */
    public void onFilterClick(View view) {
        ActivityUtils.startFilterActivity(this, Config.FULL_MKS_FILTER);
    }

    /**
     * @description zeigt MKS-Protokoll an
     */
    public void onProtokollClick(View view) {
        ActivityUtils.showMKSProtokoll(this, true);
    }

    @Override
    public void onHomeClick(View view) {
        ActivityUtils.openHomeMenu(this, this);
    }

    @Override
    public void onHomeMenuClicked(View view) {
        dataManager.setLastCalledKey(true);
    }

}
