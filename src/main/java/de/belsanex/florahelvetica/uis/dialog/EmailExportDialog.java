/*
 * Asks whether selected entries should go out by email and whether photos should be included, then
 * starts an export. On OK, FotoExportThread gets the entry list and the two checkbox states at
 * click time. The negative button uses the same handler but starts nothing.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.threads.FotoExportThread;

import java.util.List;

public class EmailExportDialog extends AlertDialog.Builder implements OnClickListener {

    private List<BeobachtungListeObject> beobachtungen;

    private CheckBox emailCheckBox;

    private CheckBox fotoCheckBox;

    private Context context;

    public EmailExportDialog(Context context, List<BeobachtungListeObject> beobachtungListeObjects) {
        super(context);

        this.context = context;
        // The list is stored by reference, so changes made to it before OK is pressed are seen by
        // the export.
        this.beobachtungen = beobachtungListeObjects;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_email_export, null);
        this.setView(view);

        emailCheckBox = (CheckBox) view.findViewById(R.id.emailCheckBox);
        emailCheckBox.setText(R.string.export_email);
        fotoCheckBox = (CheckBox) view.findViewById(R.id.fotoCheckBox);

        this.setPositiveButton(android.R.string.ok, this);
        // Both buttons share onClick, so the handler checks which button was pressed.
        this.setNegativeButton(android.R.string.no, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            FotoExportThread fotoExportThread = new FotoExportThread(context, beobachtungen, emailCheckBox.isChecked(), fotoCheckBox.isChecked());
            // Passes an empty Integer array as the argument list.
            fotoExportThread.execute(new Integer[0]);
        }
    }
}
