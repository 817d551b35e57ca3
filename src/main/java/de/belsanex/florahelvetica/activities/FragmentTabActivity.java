/*
 * Pages through the species of a list one at a time, showing each one's details in a tab fragment.
 * The list is DatenHolder.verwandenList when FROM_VERWANDE is set, otherwise
 * DatenHolder.artenList. LoadDetails fetches the full object for a position in the background,
 * builds the HTML only for the visible tab, writes the object back into the list and publishes
 * that list as both artenList and objectsForFragment. Previous and next wrap around the ends, can
 * also be triggered by broadcasts while the screen is resumed, and each shown position is
 * broadcast as CHANGE_OBJECT_POSITION. The progressDialog field lets onDestroy close the latest
 * dialog, and a closed dialog tells onPostExecute to stop.
 */
package de.belsanex.florahelvetica.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.fragments.basic.TabFragment;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.HtmlUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

/**
 * Activity dies es erlaubt zwischen einer Arten einer Liste zu blättern und
 * deren spezfische Daten in einem Tab-Modus aufgeschlüsselt anzuzeigen.
 *
 */
public class FragmentTabActivity extends FragmentActivity {

    /**
     * Size of the list, recorded only by the first LoadDetails; it is used for wrapping and for
     * the counter.
     */
    private int size;
    /**
     * Index the user has paged to; each LoadDetails works on its own copy.
     */
    private int position;
    /**
     * Kept for DataManager and HtmlUtils calls made from the background thread.
     */
    private Context context = this;
    private boolean fromVerwand;
    private WebView miniAppWebView;
    private TextView countTextView;
    private BroadcastReceiver broadCastReceiver;
    /**
     * The progress dialog of the latest LoadDetails, closed in onDestroy along with the screen.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_tab);

        position = getIntent().getExtras().getInt(Config.POSITION);
        fromVerwand = getIntent().getExtras().getBoolean(Config.FROM_VERWANDE);

        miniAppWebView = (WebView) findViewById(R.id.miniAppWebView);

        new LoadDetails(position, true).execute();
    }

    /**
     * Setzt die Zaehl-Infomation und informiert mit der nun aktuellen gewaehlten Position das nun in listFragnment selektierte zu aktualisieren.
     */
    private void setCountTextView(int position) {
        // The position is shown 1-based. For example, index 0 in a list of 25 is shown with the
        // values 1 and 25.
        countTextView.setText(String.format(getString(R.string.artenCount), position + 1, size));
        Intent intent = new Intent(Config.CHANGE_OBJECT_POSITION);
        intent.putExtra(Config.POSITION, position);
        // Lets the list fragment mark the same entry as the details view.
        sendBroadcast(intent);
    }

    /**
     * Sorgt dafür, dass man am Listenende wieder am Anfang beginnt und umgekehrt.
     */
    private void setPosition() {
        // Wraps one step past either end. With size 10, previous from 0 gives -1 and becomes 9,
        // and next from 9 gives 10 and becomes 0.
        if (position == -1) {
            position = size - 1;
        }
        else if (position == size) {
            position = 0;
        }
    }

    /*
     * Zur vorherigen Art blättern
     */
    public void onPreviousClick(View view) {
        position--;
        setPosition();
        // A new task is started for each step; it shows its own progress dialog while loading.
        new LoadDetails(position, false).execute();
    }

    /**
     * Zur nächsten Art blättern
     */
    public void onNextClick(View view) {
        position++;
        setPosition();
        new LoadDetails(position, false).execute();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onHomeClick(View view) {
        ActivityUtils.openHomeMenu(this);
    }

    private void registerReceiver() {
        if (broadCastReceiver == null) {
            broadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Config.NEXT_POSITION.equals(action)) {
                        onNextClick(null);
                    }
                    else if (Config.PREVIOUS_POSITION.equals(action)) {
                        onPreviousClick(null);
                    }
                    else if (Config.BACK_TO_LIST.equals(action)) {
                        // Both shared lists are reset to tempList, replacing the list that
                        // LoadDetails published, and the sticky intent is removed so it is not
                        // delivered again.
                        DatenHolder.artenList = DatenHolder.tempList;
                        DatenHolder.objectsForFragment = DatenHolder.tempList;
                        removeStickyBroadcast(intent);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Config.NEXT_POSITION);
            intentFilter.addAction(Config.PREVIOUS_POSITION);
            intentFilter.addAction(Config.BACK_TO_LIST);
            registerReceiver(broadCastReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        if (broadCastReceiver != null) {
            unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog of the latest load; its onPostExecute then sees a dialog that is not
        // showing and returns early.
        progressDialog.dismiss();
        super.onDestroy();
        ActivityUtils.unbindDrawables(findViewById(R.id.RootView));
    }

    /**
     * Lade die Anzeigedetails.
     */
    class LoadDetails extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Dialog owned by this task; the activity field only refers to the most recent one.
         */
        ProgressDialog dialog;
        boolean init;
        /**
         * Task-local copy; clamping it in doInBackground does not change the activity's position
         * field.
         */
        int position;
        boolean showWebView;
        TabFragment tabFragment;

        public LoadDetails(int position, boolean init) {
            this.position = position;
            this.init = init;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(FragmentTabActivity.this, "", getString(R.string.loadingDetails), true);
            // A newer task overwrites this reference, so only the latest dialog is reachable from
            // onDestroy.
            progressDialog = dialog;

            FragmentManager fm = getSupportFragmentManager();
            // The fragment is looked up on the UI thread and read in doInBackground to decide
            // which tab's HTML to build.
            tabFragment = (TabFragment) fm.findFragmentById(R.id.fragment_tab);
        }

        @Override
        protected Boolean doInBackground(Void... progress) {
            List<ArtenListeObject> objects;
            if (fromVerwand) {
                objects = DatenHolder.verwandenList;
            }
            else {
                objects = DatenHolder.artenList;
            }
            Boolean loaded;

            if (init) {
                size = objects.size();
            }

            // An empty list returns false, and onPostExecute then updates nothing.
            if (objects.size() > 0) {
                // Clamps into range: with 8 entries, position 8 becomes 7 and -1 becomes 0.
                if (position >= objects.size()) {
                    position = objects.size() - 1;
                }
                if (position < 0) {
                    position = 0;
                }

                ArtenListeObject objectToLoad = objects.get(position);
                String nrFile = objectToLoad.getNrFile();

                DataManager dataManager = DataManager.getInstance(context);
                // The full object is fetched by its file number and replaces the list entry below,
                // so later pages reuse the loaded details.
                ArtenListeObject object = dataManager.getObjectByPosition(nrFile);
                // Only the HTML for the visible tab is built, either the description or the
                // habitat with its alternative distribution lines.
                if (tabFragment.isDescriptionTab()) {
                    object.setDescriptionHtml(HtmlUtils.getDescriptionHtml(context, object));
                }
                else if (tabFragment.isLebensraumTab()) {
                    List<String> altDistributionArray = HtmlUtils.getAltDistributionArray(object);
                    object.setLebensraumHtml(HtmlUtils.getLebensraumHtml(context, object, altDistributionArray));
                }
                object.setHasAffiliates(dataManager.hasAffiliates(nrFile));
                objects.set(position, object);

                showWebView = false;
                // The web view is meant for objects that are not mini-app objects, and it is only
                // used when the mini version is active.
                if (!object.isMiniApp()) {
                    showWebView = true;
                }
                DatenHolder.objectsForFragment = objects;
                DatenHolder.artenList = objects;
                loaded = true;
            }
            else {
                loaded = false;
            }

            return loaded;
        }

        // This is in the UI thread, so we can mess with the UI
        @Override
        protected void onPostExecute(Boolean result) {
            // A dialog no longer showing was closed in onDestroy: the screen is gone.
            if (!dialog.isShowing()) {
                return;
            }
            dialog.dismiss();

            if (result) {
                // The counter view is looked up again on each successful load, before
                // setCountTextView uses it.
                countTextView = (TextView) findViewById(R.id.count);
                setCountTextView(position);

                if (BillingManager.getInstance(context).isMiniVersion()) {
                    miniAppWebView.setVisibility(UIUtils.getVisibleOrGone(showWebView));
                    if (showWebView) {
                        UIUtils.setHtml(miniAppWebView, HtmlUtils.getHtmlForNotAvailable(context));
                    }
                }

                // Only the first load moves the fragment to its full view at the start position.
                if (init) {
                    tabFragment.gotoVollBild(position);
                }
            }
        }
    }
}
