/*
 * Base fragment that keeps its current list entry in step with broadcasts from the hosting
 * activity. While the fragment is resumed, a receiver on the activity handles two actions: a
 * position change runs refreshDaten, which copies the entry at that index of the shared
 * DatenHolder.objectsForFragment list into currentObject, and an HTML load calls the showWebView
 * hook. onPause unregisters and drops the receiver, so broadcasts sent while paused are missed and
 * currentObject keeps its last value.
 */
package de.belsanex.florahelvetica.fragments.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.config.Config;

/**
 * Grundobjekt der Fragments
 *
 */
public class FHFragment extends Fragment {

    /**
     * Non-null only between onResume and onPause; the null check in registerReceiver stops a
     * second registration.
     */
    private BroadcastReceiver broadCastReceiver;
    protected ArtenListeObject currentObject;
    protected int position;

    public FHFragment() {

    }

    /**
     * position is stored even when out of range. On an empty list currentObject keeps its previous
     * value.
     */
    protected void refreshDaten(int pos) {
        position = pos;
        int size = DatenHolder.objectsForFragment.size();

        if (size > 0) {
            try {
                currentObject = DatenHolder.objectsForFragment.get(pos);
            } catch (IndexOutOfBoundsException e) {
                // An index outside the list falls back to the first entry, e.g. size 3 and pos 5
                // gives entry 0.
                currentObject = DatenHolder.objectsForFragment.get(0);
            }
        }
    }

    protected void showWebView() {
    }

    private void registerReceiver() {
        if (broadCastReceiver == null) {
            broadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();

                    if (Config.CHANGE_OBJECT_POSITION.equals(action)) {
                        refreshDaten(intent.getExtras().getInt(Config.POSITION));
                    } else if (Config.LOAD_HTML.equals(action)) {
                        // Does nothing in this class; it is the hook for the LOAD_HTML action.
                        showWebView();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Config.CHANGE_OBJECT_POSITION);
            intentFilter.addAction(Config.LOAD_HTML);
            getActivity().registerReceiver(broadCastReceiver, intentFilter);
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
            getActivity().unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
    }
}
