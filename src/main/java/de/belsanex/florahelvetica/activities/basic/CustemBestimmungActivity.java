/*
 * Base for identification-key screens that shows the image-button tab. While resumed, it listens
 * for key and MKS broadcasts and routes each action to a hook, all empty here for subclasses to
 * fill. The receiver is registered in onResume and unregistered in onPause, so broadcasts sent
 * while paused are missed unless they are sticky. setTabTitle shows a species count against
 * DatenHolder.countMKS.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.interfaces.IBestimmungActivity;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;

public abstract class CustemBestimmungActivity extends CustemTabTop implements IBestimmungActivity {

    /**
     * Non-null exactly while registered; it guards against registering twice and unregistering
     * twice.
     */
    private BroadcastReceiver broadCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabMode(TabMode.IMAGE_BUTTON_TAB);
    }

    private void registerReceiver() {
        // If a receiver is already registered this does nothing, so one activity never holds two
        // receivers.
        if (broadCastReceiver == null) {

            broadCastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();

                    if (Config.CHANGE_INTEND_KEY.equals(action)) {
                        changeIntendKey(intent);
                    } else if (Config.CHANGE_MKS.equals(action)) {
                        changeSubKey(intent);
                    } else if (Config.CHANGE_MKS_FILTER.equals(action)) {
                        changeFilterString(intent);
                        // Only this action removes its sticky broadcast after handling, so the
                        // filter string is not replayed on the next registration; the other
                        // actions here are not removed.
                        removeStickyBroadcast(intent);
                    } else if (Config.INIT_MKS.equals(action)) {
                        initMKS(intent);
                    } else if (Config.CHANGE_FULL_MKS_LIST.equals(action)) {
                        changFullMKSList();
                    } else if (Config.CHANGE_FULL_MKS.equals(action)) {
                        changFullMKS();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Config.CHANGE_INTEND_KEY);
            intentFilter.addAction(Config.CHANGE_MKS);
            intentFilter.addAction(Config.CHANGE_MKS_FILTER);
            intentFilter.addAction(Config.INIT_MKS);
            intentFilter.addAction(Config.CHANGE_FULL_MKS_LIST);
            intentFilter.addAction(Config.CHANGE_FULL_MKS);

            // On TIRAMISU and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // broadcasts from other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadCastReceiver, intentFilter);
            }
        }
    }

    @Override
    public void initMKS(Intent intent) {
    }

    @Override
    public void changeFilterString(Intent intent) {
    }

    @Override
    public void changeIntendKey(Intent intent) {
    }

    @Override
    public void changeSubKey(Intent intent) {
    }

    @Override
    public void changFullMKSList() {
    }

    @Override
    public void changFullMKS() {
    }

    private void unregisterBroadcastReceiver() {

        if (broadCastReceiver != null) {
            unregisterReceiver(broadCastReceiver);
            // Clearing the field lets the next onResume register a fresh receiver.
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

    @Override
    public void onHomeClick(View view) {
        // Passes null instead of the view; CustemTabTop.onHomeClick ignores its argument and opens
        // the home menu.
        super.onHomeClick(null);
    }

    @Override
    public void onBackClick(View view) {
        // Goes through onBackPressed, so any subclass override of back handling applies.
        onBackPressed();
    }

    @Override
    public void onResultClick(View view) {
    }

    @Override
    public void setTabTitle(int artenCount) {
        // Clamps the count to countMKS: 120 with countMKS 100 shows 100 of 100, while 80 stays 80.
        if (artenCount > DatenHolder.countMKS) {
            artenCount = DatenHolder.countMKS;
        }
        // The artenCount string gets the clamped count first and the total countMKS second as
        // format arguments.
        super.setTabTitle(TabMode.IMAGE_BUTTON_TAB, String.format(getString(R.string.artenCount), artenCount, DatenHolder.countMKS));
    }
}
