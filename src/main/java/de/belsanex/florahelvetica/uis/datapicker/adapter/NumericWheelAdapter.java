/*
 * Serves a fixed array of strings to a wheel, with item text looked up by index and the item count
 * taken from the array length.
 */
package de.belsanex.florahelvetica.uis.datapicker.adapter;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private String[] daten;

	public NumericWheelAdapter(Context context) {
		this(context, null);
	}

    public NumericWheelAdapter(Context context, String[] daten) {
        super(context);
        this.daten = daten;
    }

    @Override
    public CharSequence getItemText(int index) {
        // The index is used directly on the array, so callers must keep it between 0 and length
        // minus one.
        return daten[index];
    }

    @Override
    public int getItemsCount() {
        return daten.length;
    }

}
