/*
 * Builds an alert that warns before deleting a Beobachtung or a Meldung, with a checkbox to stop
 * future warnings. The constructor picks the message text from the mode flag and registers itself
 * as the OK handler. onClick then saves the checkbox state as a preference under one of two Config
 * keys.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

public class BeobachtungDeleteDialog extends AlertDialog.Builder implements OnClickListener {

    private boolean isBeobachungMode;
    private CheckBox checkBox;
    private FHPreferences pref;

    public BeobachtungDeleteDialog(Context context, boolean isBeobachungMode) {
        super(context);

        this.isBeobachungMode = isBeobachungMode;

        this.setTitle(R.string.notice);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_beobachtung_delete, null);
        this.setView(view);

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(isBeobachungMode ? R.string.deleteBeobachtungAlert : R.string.deleteMeldungAlert);

        checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // Only a positive button is set, so the preference is written only when OK is pressed.
        this.setPositiveButton(android.R.string.ok, this);

        pref = new FHPreferences(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A ticked box means the alert should no longer show, so the stored flag is the inverse:
        // ticked saves false and unticked saves true.
        boolean showAlert = !(checkBox.isChecked());

        if (isBeobachungMode) {
            pref.saveBoolean(Config.DELETE_BEOBACHTUNG, showAlert);
        } else {
            pref.saveBoolean(Config.DELETE_MELDUNG, showAlert);

        }
    }
}
