/*
 * Lists FilterString entries for the search screen with a check mark on the selected ones, and
 * keeps the inherited indexer filled with their names in the same order. changeDaten swaps in a
 * new list, such as the part matching a search, while selectItem toggles an entry both here and in
 * DatenHolder.filterStringForSearch so the choice survives a list swap. getDaten collects only the
 * selected entries into a new FilterStringListe.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterSearchAdapter extends CustemIndexerBaseAdapter {

    /**
     * Held by reference; selectItem changes the selected flag on these same objects.
     */
    private List<FilterString> filterStrings;

    /**
     * The indexer is filled here as well as in changeDaten, so it matches the list from the first
     * bind.
     */
    public FilterSearchAdapter(final Context context, final List<FilterString> strings) {
        super(context);
        this.filterStrings = strings;
        addToIndexer(strings);
    }

    public void changeDaten(final List<FilterString> filterStringsList) {
        // Clear out the indexer.
        indexer.clear();
        // Add all strings to the indexer.
        addToIndexer(filterStringsList);

        this.filterStrings = filterStringsList;
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh list holding only the selected entries in list order; with nothing selected
     * it is empty, not null.
     */
    public FilterStringListe getDaten() {
        FilterStringListe objectList = new FilterStringListe();

        List<FilterString> list = new ArrayList<FilterString>();
        for (FilterString filter : filterStrings) {
            if (filter.isSelected()) {
                list.add(filter);
            }
        }

        objectList.setList(list);
        return objectList;
    }

    /**
     * Names are added by index so indexer position i matches list position i.
     */
    private void addToIndexer(final List<FilterString> strings) {
        // Iterate over the strings and add to indexer.
        for (int counter = 0; counter < strings.size(); counter++) {
            indexer.add(strings.get(counter).getName());
        }
    }

    public void selectItem(final int position) {
        // Both lists are set to the negated state of this adapter's entry, so they end up equal
        // even if they differed. The entry of DatenHolder.filterStringForSearch is found by
        // equals, because during a search this list shows only part of it.
        boolean selected = filterStrings.get(position).isSelected();
        filterStrings.get(position).setSelected(!selected);
        DatenHolder.filterStringForSearch.get(DatenHolder.filterStringForSearch.indexOf(filterStrings.get(position))).setSelected(!selected);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterStrings.size();
    }

    @Override
    public Object getItem(final int position) {
        return filterStrings.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        ViewHolder holder;
        View resultView = convertView;
        if (convertView == null) {
            resultView = mInflater.inflate(R.layout.list_item_search_filter, null);
            holder = new ViewHolder();
            holder.name = (TextView) resultView.findViewById(R.id.name);
            holder.filterSelected = (ImageView) resultView.findViewById(R.id.filterSelected);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        FilterString object = filterStrings.get(position);
        holder.name.setText(object.getName());

        // The check mark is set on every bind, shown for selected entries and gone otherwise, so
        // recycled rows keep no stale mark.
        holder.filterSelected.setVisibility(UIUtils.getVisibleOrGone(object.isSelected()));

        return resultView;
    }

    static class ViewHolder {
        TextView name;
        ImageView filterSelected;
    }
}
