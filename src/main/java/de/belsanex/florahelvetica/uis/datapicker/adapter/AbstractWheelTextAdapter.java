/*
 * WheelViewAdapter that renders each index as one centred TextView. It reuses a TextView the wheel
 * passes back and creates a styled one otherwise, so subclasses only supply getItemText. Data set
 * observers are kept in a DataSetObservable.
 */
package de.belsanex.florahelvetica.uis.datapicker.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are centred text rows; subclasses give the text per index.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int TEXT_SIZE_SP = 22;

	protected Context context;

	private final DataSetObservable dataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @return the text of the item at that index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText(getItemText(index));
		return textView;
	}

	/**
	 * An empty row, as high as an item row.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText("");
		return textView;
	}

	private TextView getTextView(View convertView) {
		// Returning the same view lets WheelView keep the child in place instead of removing and
		// re-adding it.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		// One fixed line and equal padding on all sides make every row the same height, the empty
		// row included; WheelView relies on this because it measures only its first child.
		textView.setLines(1);
		// 6 dp in pixels, truncated; at a density of 2.0 this is 12 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
