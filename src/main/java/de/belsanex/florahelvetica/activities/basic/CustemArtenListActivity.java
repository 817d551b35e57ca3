/*
 * Adds a species list to the tab-bar activity. onCreate looks up the ListView with id listView,
 * creates an ArtenListeAdapter and registers this activity for item taps, but leaves attaching the
 * adapter to subclasses. A tap either broadcasts a SELECT_ARTEN selection or opens the detail
 * view, depending on selectArten. onResume refreshes the adapter's favorite ids from Couchbase.
 * The ISearchTab callbacks are empty, so subclasses override only the ones they use.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.interfaces.ISearchTab;
import de.belsanex.florahelvetica.adapters.ArtenListeAdapter;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public abstract class CustemArtenListActivity extends CustemTabTop implements AdapterView.OnItemClickListener, ISearchTab {

    protected ListView listView;
    protected ArtenListeAdapter artenListAdapter;

    /**
     * When true, taps are broadcast as a selection instead of opening details; it stays false
     * unless a subclass sets it.
     */
    protected boolean selectArten = false;
    /**
     * Passed unchanged to showArtenDetail on each tap.
     */
    protected boolean fromVerwande = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout containing listView must already be set when this runs, or the
        // setOnItemClickListener call below throws a NullPointerException.
        listView = (ListView) findViewById(R.id.listView);
        artenListAdapter = new ArtenListeAdapter(this);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void setTab(boolean isButtonTab) {
    }

    @Override
    public void onSelectExportClick(int size) {
    }

    @Override
    public void selectArten(int position) {
    }

    @Override
    public void setFilterActive(boolean active) {
    }

    @Override
    public void changeFavoritenList() {
    }

    @Override
    public void setSearchResultForIntentKey() {
    }

    @Override
    public void changeIntendKeyList(Intent intent) {
    }

    @Override
    public void setFavorite(Intent intent) {
    }

    @Override
    public void deleteFavoriten() {
    }

    @Override
    public void setListView(Intent intent, boolean setNewArten) {
    }

    @Override
    public void changeMKSArtenList() {
    }

    @Override
    public void setBeobachtungenResult() {
    }

    @Override
    public void changeBeobachtungenList() {
    }

    @Override
    public void onSearchArten() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With selectArten on, the raw list position travels in the POSITION extra;
        // CustemSearchTabActivity's receiver reads it back and calls selectArten(int).
        if (selectArten) {
            Intent intent = new Intent(Config.SELECT_ARTEN);
            intent.putExtra(Config.POSITION, position);
            sendBroadcast(intent);
        } else {

            // show art detail
            ActivityUtils.showArtenDetail(this, artenListAdapter.getDaten(), position, fromVerwande);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set favorite list id's
        if (CouchbaseController.canCouchbase()) {
            artenListAdapter.setFavoriten(FHApplication.getInstance().getCouchbaseController().getFavoriteIds());
        }
    }
}
