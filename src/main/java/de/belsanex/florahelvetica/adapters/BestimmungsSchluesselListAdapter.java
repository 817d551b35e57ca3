/*
 * Fills the family or genus key list from setDaten. Each row's text comes from the same IntendKey
 * that the indexer read, so an indexer position and a row position always refer to the same key.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.IntendKey;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the family or genus keys. Each row shows the name in the sorting language and, when it
 * differs, the Latin name. Rows keep the order of the list given to setDaten, which the click
 * listener gets as well.
 */
public class BestimmungsSchluesselListAdapter extends CustemIndexerBaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until setDaten is called.
	 */
	private List<IntendKey> keys = new ArrayList<IntendKey>();

	public BestimmungsSchluesselListAdapter(Context context) {
		super(context);
	}

	/**
	 * Rebuilds the indexer in the order of the list, then keeps the list itself rather than a
	 * copy. A later change to it by the caller shows after the next notifyDataSetChanged.
	 */
	public void setDaten(List<IntendKey> keys) {
		indexer.clear();
		for (IntendKey key : keys) {
			indexer.add(key.getName());
		}
		this.keys = keys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			// Inflated without a parent, so the row's root layout parameters from the XML are not
			// applied.
			view = mInflater.inflate(R.layout.list_item_intend_key, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.description = (TextView) view.findViewById(R.id.description);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		IntendKey key = keys.get(position);
		holder.name.setText(key.getName());
		// In Latin sorting the name already is the Latin name.
		boolean showLatin = key.getnameLatin() != null && !key.getnameLatin().equals(key.getName());
		holder.description.setText(showLatin ? key.getnameLatin() : "");
		holder.description.setVisibility(UIUtils.getVisibleOrGone(showLatin));
		return view;
	}

	/**
	 * Holds the row's views in the row's tag, so findViewById runs once for each inflated row and
	 * not on each bind.
	 */
	static class ViewHolder {
		TextView name;
		TextView description;
	}
}
