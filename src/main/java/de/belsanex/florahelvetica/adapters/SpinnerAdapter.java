/*
 * Feeds IFKey items to a spinner using the platform's standard item and dropdown layouts; getValue
 * returns the value of the key at a given position.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import de.belsanex.florahelvetica.beans.IFKey;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<IFKey> {

	public SpinnerAdapter(Context context, List<IFKey> keys) {
		super(context, android.R.layout.simple_spinner_item, keys);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public String getValue(int position) {
		return getItem(position).getValue();
	}
}
