/*
 * Shows the stored observations as a searchable list that can be sorted by name or by date,
 * filtered by export state, deleted, or multi-selected for export by e-mail, ElviNix upload or
 * photo export. refreshList starts a LoadBeobachtungen task with the static
 * DatenHolder.beobachtungenForSearch list. changeBeobachtungenList then puts that same list into
 * the adapter, updates the title count and applies any search text passed in through the intent.
 * Exporting takes several steps: onSendEmailClick opens an ExportDialog, its callbacks call
 * export(), which tags the export button with an Action, and onExportClick reads that tag to start
 * the matching task. The chosen filter and ListMode are kept in fields so that every later reload
 * uses them.
 */
package de.belsanex.florahelvetica.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemSearchTabActivity;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.adapters.BeobachtungAdapter;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.listeners.BeobachtungenSearchTextWatcher;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.GpsService;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.threads.CheckLoginByUpload;
import de.belsanex.florahelvetica.threads.FotoExportThread;
import de.belsanex.florahelvetica.threads.ElviNixUploadTask;
import de.belsanex.florahelvetica.threads.LoadBeobachtungen;
import de.belsanex.florahelvetica.threads.SearchBeobachtungen;
import de.belsanex.florahelvetica.uis.SideBar;
import de.belsanex.florahelvetica.uis.dialog.BeobachtungSortDialog;
import de.belsanex.florahelvetica.uis.dialog.ExportDialog;
import de.belsanex.florahelvetica.uis.dialog.LanguageDialog;
import de.belsanex.florahelvetica.uis.imagebutton.TrashButton;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BeobachtungenActivity extends CustemSearchTabActivity implements View.OnClickListener,
        LanguageDialog.onSortingLanguageChangedListener, ElviNixUploadTask.OnUploadFinishListener,
        ExportDialog.OnExportDialogClickListener, BeobachtungSortDialog.OnBeobachtungSortChangeListener {
    /**
     * Passed to LoadBeobachtungen; set by the sort-dialog callbacks near the end together with the
     * export-state flag.
     */
    public enum ListMode {ALL, NOT_SENT, SENT}
    /**
     * Carried as the tag of the export button, from setExportMode to onExportClick; Cancel returns
     * the adapter to its normal mode.
     */
    public enum Action {Email, ElviNix, FotoExport, Cancel}

    private final String TAG = BeobachtungenActivity.class.getSimpleName();

    /**
     * Read from the IS_BEOBACHTUNG_MODE extra in onCreate.
     */
    private boolean isBeobachtungMode;
    private BeobachtungAdapter adapter;
    /**
     * Starts as ALL, so the first load in onResume uses ALL together with isExportedFilter's
     * default of false.
     */
    private ListMode mode = ListMode.ALL;
    // The export-state flag last chosen in setButtonTab, kept for the reloads.
    private boolean isExportedFilter;

    /**
     * Search text handed in through the Config._DATA extra; changeBeobachtungenList applies it
     * once and then empties it.
     */
    private String searchString = "";
    // The progress dialog of a running DeleteAllBeobachtung, closed in onDestroy along with the screen.
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // this screen's views inflated.
        setContentView(R.layout.activity_beobachtungen);
        super.onCreate(savedInstanceState);
        setTabMode(CustemTabTop.TabMode.IMAGE_BUTTON_TAB);
        setTitleCount(0);
        isBeobachtungMode = getIntent().getBooleanExtra(Config.IS_BEOBACHTUNG_MODE, false);
        // The extra is removed once read, so later reads of this intent no longer see it, and the
        // search is applied only once.
        if (getIntent().getExtras().containsKey(Config._DATA)) {
            searchString = getIntent().getExtras().getString(Config._DATA);
            getIntent().removeExtra(Config._DATA);
        }
        adapter = new BeobachtungAdapter(this);

        listView.setAdapter(adapter);
        // Item clicks are switched off.
        listView.setOnItemClickListener(null);
        setListAdapter(adapter);

        setTextWatcher(new BeobachtungenSearchTextWatcher(this, isBeobachtungMode));

        // This overload sets the side bar's index type; the boolean overload further down only
        // sets its visibility.
        initSideBar();

        setExportTabVisibility(false);
        Button selectButton = (Button) findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);

        // The side bar is shown only when sorting by name. With date order, for example, it is
        // hidden, the A–Z image is enabled and the date image is disabled.
        boolean isOrderByDate = DataManager.getInstance(this).isOrderByDate();
        initSideBar(!isOrderByDate);
        setButtons(isOrderByDate);

        if (Config.INFO_FLORA_APP) {
            findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
            ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
            homeButton.setImageResource(R.drawable.button_mainmenu_info);
        }

        // Tapping the tab title opens the sort dialog, whose callbacks are the on...Sorted methods
        // at the end.
        findViewById(R.id.tabTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BeobachtungSortDialog(BeobachtungenActivity.this, BeobachtungenActivity.this).show();
            }
        });
    }

    private void setTitleCount(int count) {
        // The format gets two numbers: the count given here (selected or shown rows) and the total
        // number of observations from DataManager.
        setTabTitle(CustemTabTop.TabMode.IMAGE_BUTTON_TAB, String.format(getString(R.string.beobachtungen), count, DataManager
                .getInstance(this).getBeobachtungenCount()));
        setTitleTextSize(count);
    }

    /**
     * Init side bar
     */
    private void initSideBar() {
        sideBar.setState(this, SideBar.INDEX_TYPE.NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Stops the GPS service that onAddBeobachtungClick started before opening the species
            // list; any Throwable from stopService is swallowed.
            stopService(new Intent(this, GpsService.class));
        } catch (Throwable e) {
        }
        initSideBar();
        // Reloads with the stored filter and mode, so a filter chosen before leaving the screen
        // still applies on return.
        refreshList(true, isExportedFilter, mode);
        setTrashButton(true);
    }

    private void refreshList(boolean init, boolean isBeobachtungMode, ListMode mode) {
        // The activity's isExportedFilter arrives in this parameter named isBeobachtungMode and
        // goes to LoadBeobachtungen as its last argument.
        new LoadBeobachtungen(this, DatenHolder.beobachtungenForSearch, init, mode, isBeobachtungMode).execute();
    }

    @Override
    public void changeBeobachtungenList() {
        // Uses the static DatenHolder list that refreshList handed to the load task.
        adapter.setDaten(DatenHolder.beobachtungenForSearch);
        adapter.initSelectedObjects();
        final int count = adapter.getCount();

        if (isExportTabVisible()) {
            // The selected count is capped at the row count. For example, 5 selected before a
            // filter change and 3 rows now gives a title count of 3.
            int size = adapter.getSelectedSize();
            if (size > count) {
                size = count;
            }
            setTitleCount(size);
        } else {
            setTitleCount(count);
        }

        // A search string from the intent is typed into the search field and searched only after
        // the list has loaded; clearing it afterwards keeps later reloads from searching again.
        if (searchString != null && searchString.length() > 0) {
            searchText.setText(searchString);
            new SearchBeobachtungen(this, isBeobachtungMode).execute(searchString);
            searchString = "";
        }
    }

    @Override
    public void deleteFavoriten() {
        setTitleCount(adapter.getCount());
    }

    @Override
    public void setBeobachtungenResult() {
        // Shows the search result list instead of the full list; the two DatenHolder lists are
        // separate.
        adapter.setDaten(DatenHolder.beobachtungenSearchResult);
    }

    private void setExportTabVisibility(boolean selectExport) {
        final LinearLayout tabBeobachtungBottom = (LinearLayout) findViewById(R.id.tabBeobachtungBottom);
        final RelativeLayout tabExport = (RelativeLayout) findViewById(R.id.tabExport);
        // The normal bottom bar and the export bar are shown alternately: exactly one of the two
        // is visible.
        tabBeobachtungBottom.setVisibility(UIUtils.getVisibleOrGone(!selectExport));
        tabExport.setVisibility(UIUtils.getVisibleOrGone(selectExport));
        Button exportButton = (Button) findViewById(R.id.exportButton);
        // The button reads "export" in observation mode and "transmit" otherwise.
        exportButton.setText(getString(isBeobachtungMode ? R.string.export : R.string.transmit));
    }

    private void setDeleteTab(boolean active) {
        final LinearLayout tabBeobachtungBottom = (LinearLayout) findViewById(R.id.tabBeobachtungBottom);
        final RelativeLayout tabExport = (RelativeLayout) findViewById(R.id.tabBeobachtungBottomDelete);
        tabBeobachtungBottom.setVisibility(UIUtils.getVisibleOrGone(!active));
        tabExport.setVisibility(UIUtils.getVisibleOrGone(active));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        final RelativeLayout tabExport = (RelativeLayout) findViewById(R.id.tabExport);
        final RelativeLayout deleteTab = (RelativeLayout) findViewById(R.id.tabBeobachtungBottomDelete);
        // Back first closes an open export bar, then an open delete bar, and only leaves the
        // screen when neither is visible.
        if (tabExport.getVisibility() == View.VISIBLE) {
            onCancelExportClick(null);
        } else if (deleteTab.getVisibility() == View.VISIBLE) {
            onFinishClick(null);
        } else {
            super.onBackPressed();
        }
    }

    private boolean isExportTabVisible() {
        final RelativeLayout tabExport = (RelativeLayout) findViewById(R.id.tabExport);
        return tabExport.getVisibility() == View.VISIBLE;
    }


    /**
     * On export click
     *
     * @param view
     */
    public void onExportClick(View view) {
        // The tag was set by setExportMode from export(); a click before that leaves it null.
        final Action actionMode = (Action) view.getTag();
        final List<BeobachtungListeObject> beobachtungen = adapter.getSelectedDaten();
        if (actionMode.equals(Action.ElviNix)) {
            DataManager datamanager = DataManager.getInstance(this);
            String username = datamanager.getElviNixUsername();
            String password = datamanager.getElviNixPassword();
            // Stored ElviNix credentials are passed to the login check, which also gets the
            // selected observations and this activity as its upload listener.
            new CheckLoginByUpload(this, beobachtungen, this).execute(username, password);
        } else if (actionMode.equals(Action.Email)) {
            // The e-mail and photo exports differ only in the two boolean arguments: (true, false)
            // for e-mail and (false, true) for photos.
            new FotoExportThread(this, beobachtungen, true, false).execute();
        } else if (actionMode.equals(Action.FotoExport)) {
            new FotoExportThread(this, beobachtungen, false, true).execute();
        }

        // The selection is cleared right after the task starts. onCancelExportClick then sets the
        // title back to the full row count and the adapter mode to Cancel.
        adapter.clearSelectedObject();
        setTitleCount(0);
        onCancelExportClick(view);
    }

    public void onCancelExportClick(View view) {
        setExportTabVisibility(false);
        setTitleCount(adapter.getCount());

        adapter.clearSelectedObject();
        adapter.setMode(Action.Cancel);
    }

    /**
     * Shows the export dialog
     *
     * @param view
     */
    public void onSendEmailClick(View view) {
    	// In the mini version a notice is shown and the export dialog never opens, so none of its
    	// callbacks can run.
    	if(BillingManager.getInstance(this).isMiniVersion()) {
    		UIUtils.displayNoticeDialog(this, getString(R.string.export_not_available));
    	} else {
            new ExportDialog(this, this).show();
    	}
    }

    /**
     * Check user info
     *
     * @return
     */
    private boolean checkUserInfo() {
        boolean result = true;
        // A true result from checkUserDaten is treated as incomplete user data. This check runs
        // only outside observation mode; the positive button, labelled cancel, just closes the
        // dialog, and the negative one opens settings.
        if (DataManager.getInstance(this).checkUserDaten() && !isBeobachtungMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.error)).setMessage(getString(R.string.userDatenNotComplete))
                    .setCancelable(true)

                    .setPositiveButton(getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }

                            })
                    .setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityUtils.startSettingActivity(BeobachtungenActivity.this);
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();
            result = false;
        }
        return result;
    }

    /**
     * Returns true only outside the mini version, and for ElviNix only when the user data check
     * passes; every refusal shows a dialog.
     */
    private boolean checkData(boolean elviNix) {
        // Cases: mini version → notice, false; non-ElviNix → true; ElviNix with checkUserDaten
        // true → settings dialog, false; otherwise true.
        boolean result = false;
    	if(BillingManager.getInstance(this).isMiniVersion()) {
    		UIUtils.displayNoticeDialog(this, getString(R.string.export_not_available));
    	} else if (!elviNix) {
    	    result = true;
        } else if (DataManager.getInstance(this).checkUserDaten()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.error)).setMessage(getString(R.string.infor_flora_userDatenNotComplete))
                    .setCancelable(true)
                    .setPositiveButton(getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityUtils.startSettingActivity(BeobachtungenActivity.this);
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onSearchArten() {
        setTrashButton(true);
    }

    private void setTrashButton(boolean active) {
        // Any active delete mode in the adapter is switched off before the trash button's image is
        // updated.
        adapter.disableDelete();
        final TrashButton trashButton = (TrashButton) findViewById(R.id.trashButton);

        trashButton.setImageResource(active);
    }

    /**
     * On delete click
     *
     * @param view
     */
    public void onDeleteClick(View view) {
        // The ElviNix app uses a separate delete tab, closed by onFinishClick; otherwise the
        // trash button switches state in place.
        if (Config.INFO_FLORA_APP) {
            setDeleteTab(true);
            adapter.showDelete();
        } else {
            TrashButton trashButton = (TrashButton) view;
            trashButton.setButtonActive();
            adapter.showDelete();
        }
    }

    /**
     * On finish click
     *
     * @param view
     */
    public void onFinishClick(View view) {
        // Leaves delete mode and shows the normal bottom bar again.
        adapter.disableDelete();
        setDeleteTab(false);
    }

    /**
     * On delete all Beobachtungen
     *
     * @param view
     */
    public void onDeleteAllClick(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice).setMessage(R.string.title_deleteAll)
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs only after the user confirms; tapping outside or choosing no leaves
                        // the data unchanged.
                        new DeleteAllBeobachtung().execute();
                    }
                }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    // nothing
	                }
	            });

        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    public void onAddBeobachtungClick(View view) {
        ActivityUtils.startArtenListActivityForResult(this, true, isBeobachtungMode, true,
                ArtenListActivity.ListType.NORMAL);
        // The GPS service keeps running while the species list is open; onResume stops it when
        // this screen returns.
        startService(new Intent(this, GpsService.class));
    }

    public void onCancelClick(View view) {
        boolean sortingByName = !DataManager.getInstance(this).isOrderByDate();
        // The base class gets the current sort so it can restore the side bar; it is shown again
        // only for name sorting.
        super.onCancelClick(view, sortingByName);
        sideBar.setVisibility(UIUtils.getVisibleOrGone(sortingByName));
    }

    private void setList(boolean isBeobachtungMode, ListMode mode) {
        refreshList(true, isBeobachtungMode, mode);
        setTrashButton(true);
    }

    @Override
    public void onSelectExportClick(int size) {
        setTitleCount(size);
        // The export button becomes usable as soon as one row is selected.
        setExportButton(size);
    }

    private void setButtonTab(boolean isBeobachtungMode, ListMode mode) {
        this.mode = mode;
        // Stored so that onResume, a sort change, a language change and a finished upload all
        // reload with the same filter.
        this.isExportedFilter = isBeobachtungMode;

        // The selection is saved before the reload; changeBeobachtungenList calls
        // initSelectedObjects on the new data.
        adapter.saveSelectedObjects();

        setList(isBeobachtungMode, mode);
    }

    public void onAlphabetSortClick(View view) {
        changSorting(view, false);
    }

    public void onDateSortClick(View view) {
        changSorting(view, true);
    }

    private void changSorting(View view, boolean orderByDate) {
        final DataManager dataManager = DataManager.getInstance(this);

        // The sort order is saved in DataManager before reloading, so the load uses the new order
        // and it remains in effect when the screen is next created.
        dataManager.setOrderByDate(orderByDate);

        // This reload passes init as false, unlike the other reloads, which pass true.
        refreshList(false, isExportedFilter, mode);
        setTrashButton(true);

        setButtons(orderByDate);
        initSideBar(!orderByDate);
    }

    private void setButtons(boolean isOrderByDate) {
        final ImageView imageViewAZ = (ImageView) findViewById(R.id.imageViewAZ);
        final ImageView imageViewDate = (ImageView) findViewById(R.id.imageViewDate);
        // The image for the active sort is disabled, so only the other order can be chosen.
        imageViewAZ.setEnabled(isOrderByDate);
        imageViewDate.setEnabled(!isOrderByDate);
    }

    public void setExportButton(int size) {
        final Button exportButton = (Button) findViewById(R.id.exportButton);
        exportButton.setEnabled(size > 0);
    }

    public void setExportMode(Action action) {

        final Button exportButton = (Button) findViewById(R.id.exportButton);
        exportButton.setTag(action);
    }

    private void initSideBar(boolean visible) {
        sideBar.setVisibility(UIUtils.getVisibleOrGone(visible));
    }

    @Override
    public void onClick(View v) {
        onSelectButtonClick(v);
    }

    private void onSelectButtonClick(View view) {
        final Button button = (Button) view;

        // Whether to select or clear is decided by the button's current text. If it reads
        // selectAll, every row is selected, the text becomes selectNothing and the title shows the
        // selected count; otherwise the selection is cleared and the title shows 0.
        final boolean selectAll = button.getText().toString().equals(getString(R.string.selectAll));
        button.setText(selectAll ? R.string.selectNothing : R.string.selectAll);
        adapter.selectAll(selectAll);

        int size = adapter.getSelectedItemIndexes().length;
        setExportButton(size);
        setTitleCount(selectAll ? size : 0);
    }

    public void onChangeLanguageClick(View view) {

        final LanguageDialog dialog = new LanguageDialog(this);
        dialog.setOnSortingLanguageChangedListener(this);
        dialog.show();
    }

    @Override
    public void onSortingLanguageChanged() {
        // Reloads with the stored filter and mode after the sorting language changes.
        refreshList(true, isExportedFilter, mode);

    }

    /**
     * Handles click on home button.
     *
     * @param view current view
     */
    @Override
    public void onHomeClick(View view) {
        if (Config.INFO_FLORA_APP) {
            startActivity(new Intent(this, HelperActivity.class));
        } else {
            super.onHomeClick(view);
        }
    }

    /**
     * Called when upload is finished
     */
    @Override
    public void onUploadFinished() {
        // Reloads the list with the current filter and mode when an upload ends.
        refreshList(true, isExportedFilter, mode);
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog of a delete still running, so it does not stay tied to a
        // destroyed screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    class DeleteAllBeobachtung extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // A progress dialog with no title or message that cannot be cancelled; it blocks input
            // until onPostExecute.
            dialog = ProgressDialog.show(BeobachtungenActivity.this, "", "", true, false);
            progressDialog = dialog;
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Deletes every row currently held by the adapter, one DataManager call per id, off
            // the UI thread.
            final List<BeobachtungListeObject> beobachtungen = adapter.getData();
            DataManager dataManager = DataManager.getInstance(BeobachtungenActivity.this);
            for (BeobachtungListeObject beobachtung : beobachtungen) {
                dataManager.deleteBeobachtung(beobachtung.getId());
            }
            return null;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed only if it is still showing; one closed in onDestroy means
            // the screen is gone and nothing on it is updated.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                return;
            }
            adapter.disableDelete();
            // An empty list replaces the adapter's data instead of reloading, so the title count
            // drops to 0.
            adapter.setDaten(new ArrayList<BeobachtungListeObject>());
            setTitleCount(adapter.getCount());

            setDeleteTab(false);
        }
    }

    private void export(Action action) {
        final Button selectButton = (Button) findViewById(R.id.selectButton);
        // Each export starts with nothing selected: the button reads selectAll, the title shows 0
        // and the export button stays disabled until a row is chosen.
        selectButton.setText(R.string.selectAll);
        setExportTabVisibility(true);
        setTitleCount(0);
        adapter.setMode(action);

        setExportButton(0);
        setExportMode(action);
    }

    /**
     * On info flora click
     */
    @Override
    public void onElviNixClicked() {
        // The checks short-circuit: if checkUserInfo shows its dialog, checkData is skipped, so at
        // most one dialog appears.
        if (checkUserInfo() && checkData(true)) {
            export(Action.ElviNix);
        }
    }

    /**
     * On send email click
     */
    @Override
    public void onSendEmailClicked() {
        // Only the mini-version check applies here; the user data checks are made for ElviNix
        // only.
        if (checkData(false)) {
            export(Action.Email);
        }
    }

    /**
     * On save photos click
     */
    @Override
    public void onSavePhotosClicked() {
        // No check runs here; the mini version is already stopped in onSendEmailClick before the
        // dialog opens.
        export(Action.FotoExport);
    }

    @Override
    public void onAllSorted() {
        TextView tab = (TextView) findViewById(R.id.tabTextView);
        tab.setText(R.string.button_all);
        // The filters map as follows: All → (true, ALL), Exported → (true, SENT), Not exported →
        // (true, NOT_SENT), Submitted → (false, SENT), Not submitted → (false, NOT_SENT); the
        // first value becomes isExportedFilter.
        setButtonTab(true, ListMode.ALL);
    }

    @Override
    public void onExportedSorted() {
        TextView tab = (TextView) findViewById(R.id.tabTextView);
        tab.setText(R.string.button_exported);
        setButtonTab(true, ListMode.SENT);
    }

    @Override
    public void onNotExportedSorted() {
        TextView tab = (TextView) findViewById(R.id.tabTextView);
        tab.setText(R.string.button_not_exported);
        setButtonTab(true, ListMode.NOT_SENT);
    }

    @Override
    public void onSubmmittedSorted() {
        TextView tab = (TextView) findViewById(R.id.tabTextView);
        tab.setText(R.string.button_submitted);
        // Same ListMode as the exported filter, but false selects the other export state for the
        // load.
        setButtonTab(false, ListMode.SENT);
    }

    @Override
    public void onNotSubmmittedSorted() {
        TextView tab = (TextView) findViewById(R.id.tabTextView);
        tab.setText(R.string.button_not_submitted);
        setButtonTab(false, ListMode.NOT_SENT);
    }
}
