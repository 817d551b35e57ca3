/*
 * Adapter for the glossary list. The indexer and the rows come from the same list in the same
 * order, so the side bar's letter positions match the rows.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.Glossary;

import java.util.List;

/**
 * List of glossary entries. The indexer holds the names in list order, so the side bar can jump
 * to a letter.
 */
public class GlossaryListAdapter extends CustemIndexerBaseAdapter {

	private List<Glossary> glossary;

	public GlossaryListAdapter(Context context, List<Glossary> glossary) {
		super(context);
		// Fills the indexer at construction, so the side bar works before any later setData. The
		// list must not be null, because the loop in setData would throw.
		setData(glossary);
	}

	public void setData(List<Glossary> glossary) {
		indexer.clear();
		for (Glossary entry : glossary) {
			indexer.add(entry.getName());
		}
		this.glossary = glossary;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return glossary.size();
	}

	/**
	 * Returns Glossary instead of Object, so callers need no cast.
	 */
	@Override
	public Glossary getItem(int position) {
		return glossary.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_glossary, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rebinds the name on every call because recycled rows keep the previous text.
		holder.name.setText(glossary.get(position).getName());
		return view;
	}

	static class ViewHolder {
		TextView name;
	}
}
