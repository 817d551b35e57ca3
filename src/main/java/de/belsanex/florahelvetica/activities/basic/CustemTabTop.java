/*
 * Top tab bar shared by the activity bases. setTabMode inflates one of four ViewStubs, and
 * setTabTitle writes into the title view belonging to that mode. The back button goes to
 * onBackPressed and the home button to the home menu. Helpers set button texts and shrink the
 * image-button title for large counts. The title and button setters need the matching tab to be
 * inflated first, because their views live inside it.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.interfaces.ITabTop;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public abstract class CustemTabTop extends CustemActivity implements ITabTop {

    /**
     * Each mode picks both a stub in setTabMode and a title view in setTabTitle.
     */
    public enum TabMode {
        BUTTON_TAB, IMAGE_BUTTON_TAB, MIX_BUTTON_TAB, BEOBACHTUNG_TAB
    }

    @Override
    public void setTabTitle(TabMode tabMode, String title) {
        TextView textView;

        if (tabMode == TabMode.BUTTON_TAB) {
            textView = (TextView) findViewById(R.id.titleButton);
        } else if (tabMode == TabMode.IMAGE_BUTTON_TAB) {
            textView = (TextView) findViewById(R.id.titleImageButton);
        } else if (tabMode == TabMode.BEOBACHTUNG_TAB) {
            textView = (TextView) findViewById(R.id.titleEditButton);
        } else {
            // MIX_BUTTON_TAB reaches this branch, and so does a null mode.
            textView = (TextView) findViewById(R.id.titleMixButton);
        }

        // Throws a NullPointerException when the layout has no view with the chosen id, for
        // example if the tab for this mode was never inflated.
        textView.setText(title);

    }

    public void setTitleTextSize(int count) {
        TextView tabTitle = (TextView) findViewById(R.id.titleImageButton);
        // Counts below 100 get the normal text size, 100 and above the small one, e.g. 99 gives
        // tab_top_text_size and 150 gives tab_top_text_size_small. This only touches the
        // image-button title.
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                count < 100 ? R.dimen.tab_top_text_size : R.dimen.tab_top_text_size_small));
    }

    protected void setButtonText(String buttonText) {
        Button homeButton = (Button) findViewById(R.id.homeButton);
        homeButton.setText(buttonText);
    }

    protected void setEditButtonText(String buttonText) {
        Button homeButton = (Button) findViewById(R.id.homeEditButton);
        homeButton.setText(buttonText);
    }

    @Override
    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onHomeClick(View view) {
        // The view argument is ignored, so callers may pass null.
        ActivityUtils.openHomeMenu(this);
    }

    @Override
    public void setTabMode(TabMode tabMode) {
        // Each stub can be inflated only once: afterwards it is gone from the hierarchy, so
        // calling setTabMode again with the same mode finds null and throws.
        if (tabMode == TabMode.BUTTON_TAB) {
            ViewStub stub = (ViewStub) findViewById(R.id.tabButton);
            stub.inflate();
        } else if (tabMode == TabMode.IMAGE_BUTTON_TAB) {
            ViewStub stub = (ViewStub) findViewById(R.id.tabImagebutton);
            stub.inflate();
        } else if (tabMode == TabMode.BEOBACHTUNG_TAB) {
            ViewStub stub = (ViewStub) findViewById(R.id.tabAddBeobachtung);
            stub.inflate();
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.tabMixbutton);
            stub.inflate();
        }
    }
}
