/*
 * Shows a title-less menu of three export choices and reports the tapped one through
 * OnExportDialogClickListener. Each button calls exactly one listener method and then closes the
 * dialog; the dialog holds no state and does no export work itself.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import de.belsanex.florahelvetica.R;

public class ExportDialog extends Dialog {


    public ExportDialog(Context context, final OnExportDialogClickListener onExportDialogClickListener) {
        super(context);

        // requestWindowFeature must come before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_export);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.elviNixButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onExportDialogClickListener.onElviNixClicked();
                dismiss();
            }
        });

        findViewById(R.id.sendEmailButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onExportDialogClickListener.onSendEmailClicked();
                dismiss();
            }
        });

        findViewById(R.id.savePhotoButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onExportDialogClickListener.onSavePhotosClicked();
                dismiss();
            }
        });

    }

    /**
     * Implemented by the caller; one method per button, and exactly one is called for each tap.
     */
    public interface OnExportDialogClickListener {
        void onElviNixClicked();
        void onSendEmailClicked();
        void onSavePhotosClicked();
    }
}
