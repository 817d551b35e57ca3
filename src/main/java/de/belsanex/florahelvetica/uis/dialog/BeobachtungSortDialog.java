/*
 * Shows a title-less menu of five filter choices for a list and reports the picked one through
 * OnBeobachtungSortChangeListener. Each button calls exactly one listener method and then closes
 * the dialog. The dialog keeps no state of its own, so the caller decides what each choice does to
 * its data.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import de.belsanex.florahelvetica.R;

public class BeobachtungSortDialog extends Dialog {


    public BeobachtungSortDialog(Context context, final OnBeobachtungSortChangeListener onBeobachtungSortChangeListener) {
        super(context);

        // requestWindowFeature has to run before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_beobachtung_sort);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.allButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it acts while the dialog is still showing.
                onBeobachtungSortChangeListener.onAllSorted();
                dismiss();
            }
        });

        findViewById(R.id.exportedButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBeobachtungSortChangeListener.onExportedSorted();
                dismiss();
            }
        });

        findViewById(R.id.notExportedButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBeobachtungSortChangeListener.onNotExportedSorted();
                dismiss();
            }
        });

        findViewById(R.id.submittedButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBeobachtungSortChangeListener.onSubmmittedSorted();
                dismiss();
            }
        });

        findViewById(R.id.notSubmittedButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBeobachtungSortChangeListener.onNotSubmmittedSorted();
                dismiss();
            }
        });

    }

    /**
     * Implemented by the caller; each method matches one button of the layout, and the dialog
     * calls exactly one of them per tap.
     */
    public interface OnBeobachtungSortChangeListener {
        void onAllSorted();
        void onExportedSorted();
        void onNotExportedSorted();
        void onSubmmittedSorted();
        void onNotSubmmittedSorted();
    }
}
