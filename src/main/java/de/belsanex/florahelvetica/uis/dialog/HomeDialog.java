/*
 * Shows a title-less navigation menu that opens the dashboard, glossary or help activity. Both
 * constructors share initConfig to build the layout and route all three items to onClick. An
 * optional listener is told of every tap before the activity is started.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.DashBoardActivity;
import de.belsanex.florahelvetica.activities.GlossaryActivity;
import de.belsanex.florahelvetica.activities.HelperActivity;

public class HomeDialog extends Dialog implements View.OnClickListener {
    private OnHomeMenuClickListener clickListener;

    /**
     * initConfig runs before the listener is stored; this is harmless because clicks can only
     * arrive once the dialog is shown.
     */
    public HomeDialog(Context context, OnHomeMenuClickListener clickListener) {
        super(context);
        initConfig(context);

        this.clickListener = clickListener;
    }

    /**
     * The listener stays null here, and onClick checks for that before using it.
     */
    public HomeDialog(Context context) {
        super(context);
        initConfig(context);
    }

    private void initConfig(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_home_menu);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.menuHome).setOnClickListener(this);
        findViewById(R.id.menuGlossary).setOnClickListener(this);
        findViewById(R.id.menuInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the menu is gone before the listener or the next activity runs.
        dismiss();

        if (clickListener != null) {
            clickListener.onHomeMenuClicked(v);
        }

        if (v.getId() == R.id.menuHome) {
            Intent intent = new Intent(getContext(), DashBoardActivity.class);
            // With CLEAR_TOP, a dashboard already in the task is brought forward and the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.menuGlossary) {
            Intent intent = new Intent(getContext(), GlossaryActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.menuInfo) {
            Intent intent = new Intent(getContext(), HelperActivity.class);
            getContext().startActivity(intent);
        }
    }

    public interface OnHomeMenuClickListener {
        void onHomeMenuClicked(View v);
    }

}
