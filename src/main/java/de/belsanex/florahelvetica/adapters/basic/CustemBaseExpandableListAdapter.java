/*
 * Gives expandable list adapters a shared base that keeps the context and a single LayoutInflater,
 * created once from that context, for subclasses to inflate group and child rows.
 */
package de.belsanex.florahelvetica.adapters.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

/**
 * Eigene Basis BaseExpandableListAdapter
 * 
 */
public abstract class CustemBaseExpandableListAdapter extends
		BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	
	public CustemBaseExpandableListAdapter(Context context) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public LayoutInflater getInflater() {
		return mInflater;
	}

	public Context getContext() {
		return context;
	}

}
