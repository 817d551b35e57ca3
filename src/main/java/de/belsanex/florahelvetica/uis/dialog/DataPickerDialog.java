/*
 * Lets the user pick a month from a wheel of strings and writes it as the start or end of the
 * Bluetezeit range of a FilterObject. The constructor reads the current value for the chosen end,
 * onCreate fills the wheel and selects that value, and the save button writes the selection back
 * and passes the object to the list adapter. The stored number is used directly as a wheel index
 * in both directions.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.FilterExpandableListAdapter;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.uis.datapicker.WheelView;
import de.belsanex.florahelvetica.uis.datapicker.adapter.NumericWheelAdapter;

public class DataPickerDialog extends Dialog {

    private Context context;

    private FilterObject filterObject;

    private boolean setTimeFrom;

    private FilterExpandableListAdapter adapter;

    private int month;

    public DataPickerDialog(Context context, FilterObject filterObject, boolean setTimeFrom, FilterExpandableListAdapter adapter) {
        super(context);

        this.context = context;
        this.filterObject = filterObject;
        this.setTimeFrom = setTimeFrom;
        this.adapter = adapter;
        // The stored value becomes the selected item index, so a value of 3 selects the fourth
        // string of R.array.dataArray.
        this.month = setTimeFrom ? filterObject.getBluetezeitVon() : filterObject.getBluetezeitBis();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_data_picker);
        setCanceledOnTouchOutside(true);


        // Must follow setContentView, because getWheel finds the wheel through findViewById on the
        // inflated layout.
        initWheel(R.id.number, month);

        Button saveButton = (Button) findViewById(R.id.saveTimer);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This local shadows the field and holds the selected index, not the string shown.
                int month = getWheel(R.id.number).getCurrentItem();

                if (setTimeFrom) {
                    filterObject.setBluetezeitVon(month);
                } else {
                    filterObject.setBluetezeitBis(month);
                }

                // Passes the changed object back to the adapter; the dialog is dismissed only
                // after this.
                adapter.setFilterObject(filterObject);
                dismiss();
            }
        });
    }

    /**
     * Initializes wheel
     *
     * @param id the wheel widget Id
     */
    private void initWheel(int id, int month) {
        WheelView wheel = getWheel(id);
        wheel.setViewAdapter(new NumericWheelAdapter(context, context.getResources().getStringArray(R.array.dataArray)));
        wheel.setCurrentItem(month);
        wheel.setCyclic(false);
    }

    /**
     * Returns wheel by Id
     *
     * @param id
     *            the wheel Id
     * @return the wheel with passed Id
     */
    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

}
