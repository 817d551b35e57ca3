/*
 * Lists the species that remain for the multi-access keys. It works on either the full key list or
 * the MKS list, depending on whether the launching action equals FULL_MKS_FILTER. Each resume
 * builds a new adapter with the current key count and starts a LoadMKSArtenList task.
 * changeMKSArtenList fills the adapter from DatenHolder.artenList and attaches it. Searches and
 * taps both work on DatenHolder.artenSearchResult, so tap positions match the rows shown.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemArtenSearchActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.MKSArtenListAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.ArtenSearchTextWatcher;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.LoadMKSArtenList;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

/**
 * 
 * @description MKSArtenListActivity stellt die Arteninformationen der
 *              Multikeyliste dar
 * 
 */
public class MKSArtenListActivity extends CustemArtenSearchActivity implements AdapterView.OnItemClickListener,
        LanguageDialog.onSortingLanguageChangedListener {

    private MKSArtenListAdapter adapter;
    private ListView listView;

    private boolean isFullKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mks_arten_list);
        super.onCreate(savedInstanceState);

        setTextWatcher(new ArtenSearchTextWatcher(this));
        // The launching intent must carry an action, since equals is called on it; any action
        // other than FULL_MKS_FILTER selects the MKS list.
        isFullKey = getIntent().getAction().equals(Config.FULL_MKS_FILTER);
        setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, getString(R.string.artenListe));

        listView = (ListView) findViewById(R.id.listView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.list_item_mks_footer, null);
        listView.addFooterView(footerView);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The key count comes from the list chosen by isFullKey and stays fixed in the adapter
        // until the next resume.
        int count = isFullKey ? DataManager.getInstance(this).getFullMultiaccessKeyCount() : DataManager
                .getInstance(this).getMultiaccessKeyCount();
        adapter = new MKSArtenListAdapter(this, count);
        loadArten(true);
    }

    @Override
    public void changeMKSArtenList() {
        // Resetting the search result to the full list keeps taps in step with the rows after a
        // reload. The adapter is attached to the list only here.
        adapter.changeDaten(DatenHolder.artenList);
        DatenHolder.artenSearchResult = DatenHolder.artenList;
        listView.setAdapter(adapter);
    }

    @Override
    protected void changeSearch(Intent intent) {
        adapter.changeDaten(DatenHolder.artenSearchResult);
    }

    @Override
    public void onChangeLanguageClick(View view) {
        LanguageDialog dialog = new LanguageDialog(this);
        dialog.setOnSortingLanguageChangedListener(this);
        dialog.show();
    }

    /**
     * @description zeigt die Farbcode Erklärung an
     */
    public void onFarbcodeClick(View view) {
        UIUtils.onFarbcodeClick(this, view);
    }

    /**
     * @description lädt die Artenliste der noch vorhandenen Multikeys
     */
    private void loadArten(boolean init) {
        new LoadMKSArtenList(this, init, isFullKey).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes DatenHolder.artenSearchResult, the same list the adapter shows
        // after changeSearch or changeMKSArtenList.
        ActivityUtils.showArtenDetail(this, DatenHolder.artenSearchResult, position, false);
    }

    /**
     * Sprache wurde umgestellt
     */
    @Override
    public void onSortingLanguageChanged() {
        // After the sorting language changes, the list is reloaded with init false.
        loadArten(false);
    }

    public void onProtokollClick(View view) {
        ActivityUtils.showMKSProtokoll(this, isFullKey);
    }

}
