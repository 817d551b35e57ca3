/*
 * Search tab screen over the species list. onCreate binds the search field, cancel button, bottom
 * tab and optional side bar index, then attaches artenListAdapter to the list. While resumed, a
 * broadcast receiver maps list, search, favorite, key, observation, selection and export actions
 * to the ISearchTab hooks, so other components drive this list by sending intents. Touching the
 * search field enters search mode: the cancel button shows, the bottom tab hides and the keyboard
 * opens after a delay. onCancelClick leaves search mode and clears the text. sideBar and tabBottom
 * may be missing from a layout and are null-checked each time, while searchTab, cancelButton and
 * searchText must exist.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.uis.SideBar;
import de.belsanex.florahelvetica.utils.UIUtils;

public abstract class CustemSearchTabActivity extends CustemArtenListActivity implements View.OnTouchListener {

    /**
     * Container of the search field and cancel button; it must exist in the layout, since onCreate
     * reads children from it without a check.
     */
    protected View searchTab;

    protected EditText searchText;
    /**
     * Null when the layout has no side_bar; every use checks for null first.
     */
    protected SideBar sideBar;

    /**
     * Non-null only while registered, between onResume and onPause.
     */
    private BroadcastReceiver broadCastReceiver;

    private Button cancelButton;
    /**
     * May be null; search mode always sets its visibility opposite to the cancel button.
     */
    private View tabBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchTab = findViewById(R.id.tab_search);
        tabBottom = findViewById(R.id.tabBottom);

        cancelButton = (Button) searchTab.findViewById(R.id.cancelButton);
        // Starts hidden; it is shown only while the search tab is active.
        cancelButton.setVisibility(View.GONE);

        searchText = (EditText) searchTab.findViewById(R.id.searchText);
        // A touch, not focus, starts search mode; onTouch returns false, so the EditText still
        // handles the touch itself.
        searchText.setOnTouchListener(this);

        sideBar = (SideBar) findViewById(R.id.side_bar);
        if (sideBar != null) {
            // The side bar binds to the same adapter the list receives below, so its index matches
            // the rows.
            sideBar.bindListView(this, listView, artenListAdapter);
        }

        // The adapter created in CustemArtenListActivity is attached here.
        listView.setAdapter(artenListAdapter);
    }

    /**
     * Only the side bar and the list get the given adapter; the field artenListAdapter keeps
     * pointing at the old adapter, so receiver updates still go to that one.
     */
    protected void setListAdapter(CustemIndexerBaseAdapter adapter) {

        if (sideBar != null) {
            sideBar.bindListView(this, listView, adapter);
        }

        listView.setAdapter(adapter);
    }

    protected void setTextWatcher(TextWatcher textWatcher) {
        // Watchers are added, not replaced, so calling this twice leaves both active.
        searchText.addTextChangedListener(textWatcher);
    }

    private void registerReceiver() {
        if (broadCastReceiver == null) {
            broadCastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (Config.CHANGE_OBJECT_LIST.equals(action)) {

                        // Without extras only setListView and the sticky removal run.
                        if (intent.getExtras() != null) {

                            if (intent.getExtras().containsKey(Config.FILTER_ACTIVE)) {
                                setFilterActive(intent.getExtras().getBoolean(Config.FILTER_ACTIVE));
                            }
                            // getBoolean defaults to false, so the adapter switches to
                            // artenForSearch only when CHANGE_ADAPTER is explicitly true. The
                            // filter state is applied first, then the data, then setListView, then
                            // sorting, so the sort change acts on the updated list.
                            if (intent.getExtras().getBoolean(Config.CHANGE_ADAPTER)) {
                                artenListAdapter.changeDaten(DatenHolder.artenForSearch);
                            }
                        }

                        // Passing true lets a non-null search result become the new
                        // artenForSearch, as CustemArtenSearchActivity.setListView shows.
                        setListView(intent, true);

                        if (intent.getExtras() != null && intent.getExtras().containsKey(Config.IS_SORTING_BY_ALPHABET)) {
                            final boolean isSortingByAlphabet = intent.getExtras().getBoolean(Config.IS_SORTING_BY_ALPHABET);
                            changeSorting(isSortingByAlphabet);
                        }

                        // Removing the sticky broadcast keeps the next onResume registration from
                        // replaying this list change.
                        removeStickyBroadcast(intent);
                    } else if (Config.SEARCH_OBJECT.equals(action)) {
                        changeSearch(intent);
                    } else if (Config.CHANGE_FAVORITE.equals(action)) {
                        setFavorite(intent);
                    } else if (Config.SEARCH_FILTER_STRING.equals(action)) {
                        // Filter-string changes take the same path as a plain search.
                        changeSearch(intent);
                    } else if (Config.SEARCH_INTEND_KEY_LIST.equals(action)) {
                        setSearchResultForIntentKey();
                    } else if (Config.CHANGE_INTEND_KEY_LIST.equals(action)) {
                        changeIntendKeyList(intent);
                    } else if (Config.CHANGE_MKS_ARTEN_LIST.equals(action)) {
                        changeMKSArtenList();
                    } else if (Config.SEARCH_BEOBACHTUNGEN.equals(action)) {
                        setBeobachtungenResult();
                    } else if (Config.CHANGE_BEOBACHTUNGEN_LIST.equals(action)) {
                        changeBeobachtungenList();
                    } else if (Config.SELECT_ARTEN.equals(action)) {
                        // The intent must carry extras, as sent by
                        // CustemArtenListActivity.onItemClick; getInt gives 0 when POSITION is
                        // missing.
                        selectArten(intent.getExtras().getInt(Config.POSITION));
                    } else if (Config.DELETE_FAVORITEN.equals(action)) {
                        deleteFavoriten();
                    } else if (Config.SELECT_EXPORT.equals(action)) {
                        // Extras are required here as well; a missing SIZE reads as 0.
                        onSelectExportClick(intent.getExtras().getInt(Config.SIZE));
                    } else if (Config.CHANGE_FAVORITE_LIST.equals(action)) {
                        // The favorite list is changed before setFavorite receives the same
                        // intent.
                        changeFavoritenList();
                        setFavorite(intent);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Config.CHANGE_OBJECT_LIST);
            intentFilter.addAction(Config.SEARCH_OBJECT);
            intentFilter.addAction(Config.CHANGE_FAVORITE);
            intentFilter.addAction(Config.SEARCH_FILTER_STRING);
            intentFilter.addAction(Config.SEARCH_INTEND_KEY_LIST);
            intentFilter.addAction(Config.CHANGE_INTEND_KEY_LIST);
            intentFilter.addAction(Config.CHANGE_MKS_ARTEN_LIST);
            intentFilter.addAction(Config.SEARCH_BEOBACHTUNGEN);
            intentFilter.addAction(Config.CHANGE_BEOBACHTUNGEN_LIST);
            intentFilter.addAction(Config.SELECT_ARTEN);
            intentFilter.addAction(Config.DELETE_FAVORITEN);
            intentFilter.addAction(Config.SELECT_EXPORT);
            intentFilter.addAction(Config.CHANGE_FAVORITE_LIST);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadCastReceiver, intentFilter);
            }
        }
    }

    private void unregisterBroadcastReceiver() {

        if (broadCastReceiver != null) {
            unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterBroadcastReceiver();
    }

    /**
     * Switches the side bar index type and the adapter's sort state together, so the index and the
     * rows follow the same order.
     */
    protected void changeSorting(boolean isSortingByAlphabet) {

        if (sideBar != null) {
            // Alphabetical sorting indexes the side bar by NAME, otherwise by BOOK.
            sideBar.setState(this, isSortingByAlphabet ? SideBar.INDEX_TYPE.NAME : SideBar.INDEX_TYPE.BOOK);
        }
        artenListAdapter.setSortState(isSortingByAlphabet);
        // Jumps to the first row because positions from the previous order no longer match.
        listView.setSelection(0);
    }

    protected void changeSearch(Intent intent) {
        String searchString = intent.getStringExtra(Config.SEARCH_STRING);

        // Passing false keeps DatenHolder.artenForSearch unchanged by search results.
        setListView(intent, false);

        if (tabBottom != null) {
            // The bottom tab shows only for a null or empty search string: "" shows it, "ab" hides
            // it.
            tabBottom.setVisibility(UIUtils.getVisibleOrGone(searchString == null || searchString.length() == 0));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // onTouch fires for every event of a gesture, including moves and release, so search mode,
        // the keyboard request and onSearchArten all repeat for each one.
        setSearchTabActive(true, false);
        setShowKeyboard((EditText) v);

        onSearchArten();

        return false;
    }

    protected void onCancelClick(View view, boolean showIndexer) {
        // Clearing the text triggers any watchers added through setTextWatcher.
        searchText.setText("");
        setSearchTabActive(false, showIndexer);
        // The keyboard is hidden using the window token of the tapped view.
        closeKeyboard(view);
    }

    private void setSearchTabActive(boolean searchTabActive, boolean showIndexer) {

        // The cancel button and bottom tab are always shown opposite to each other.
        cancelButton.setVisibility(UIUtils.getVisibleOrGone(searchTabActive));
        if (tabBottom != null) {
            tabBottom.setVisibility(UIUtils.getVisibleOrGone(!searchTabActive));
        }
        if (sideBar != null) {
            // showIndexer forces the side bar visible. Otherwise it is hidden whenever sorting is
            // not alphabetical, and with alphabetical sorting it shows only outside search mode.
            // For example, onTouch's (true, false) with alphabetical sorting hides it, and
            // onCancelClick(view, false) shows it again.
            if (showIndexer) {
                sideBar.setVisibility(View.VISIBLE);
            } else if (!DataManager.getInstance(this).isSortingByAlphabet()) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(UIUtils.getVisibleOrGone(!searchTabActive));
            }
        }
    }

    private void closeKeyboard(View v) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void setShowKeyboard(final EditText searchEditText) {

        // The keyboard is requested 200 ms later through the field's message queue, not during the
        // touch event.
        searchEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(searchEditText, 0);
            }
        }, 200);
    }
}
