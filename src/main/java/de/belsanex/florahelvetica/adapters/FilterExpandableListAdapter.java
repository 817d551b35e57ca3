/*
 * Backs the expandable filter screen: each group is a menu entry from FilterManager with a
 * checkbox that activates that filter, and its children are either the chosen filter strings or,
 * for the POSITION_BLUETEZEIT and POSITION_GPS_REGION groups, one editor row built from the
 * FilterObject. All filter state lives in FilterManager; the adapter reads it when binding views,
 * changes it in onClick, and after changes calls changeFilter to broadcast the current
 * FilterObject under Config.CHANGED_FILTER. Binding a group also expands or collapses the
 * ExpandableListView to match the active flag. New strings for the familien, gattungen and
 * verbreitungnachRegion groups are chosen in search activities started from here.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.FilterSearchActivity;
import de.belsanex.florahelvetica.activities.RegionSearchActivity;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.beans.RegionObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.uis.dialog.DataPickerDialog;
import de.belsanex.florahelvetica.uis.imagebutton.DeleteImageButton;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

/**
 * Filter groups come from filterManager.getMenu(mContext). Groups 3 and 5 have one child, the FilterObject
 * itself; every other group has a list of FilterString children.
 */
public class FilterExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    // Group positions whose child is the filter object itself
    private static final int POSITION_BLUETEZEIT = 3;
    /**
     * Checking this group starts a region lookup by broadcast instead of sending a filter change
     * at once.
     */
    private static final int POSITION_GPS_REGION = 5;

    /**
     * Used for reading string resources, starting activities and sending broadcasts.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    private FilterManager filterManager;
    /**
     * The list this adapter feeds; kept so group binding and checkbox clicks can expand, collapse
     * and scroll it directly.
     */
    private ExpandableListView list;

    public FilterExpandableListAdapter(final Context ctx, ExpandableListView list,
                                       FilterManager filterManager) {
        mContext = ctx;
        this.list = list;
        this.filterManager = filterManager;
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Resets the filter via the filter manager and sends a broadcast to inform the others that the filter has
     * changed.
     */
    public void deleteAllFilter() {
        // The reset FilterObject is broadcast and the views are then rebound, so getGroupView
        // re-expands or collapses each group from the reset active flags.
        filterManager.initFilter();
        changeFilter();
        notifyDataSetChanged();
    }

    /**
     * Set the own filter object
     *
     * @param filterObject user filter
     */
    public void setFilterObject(final FilterObject filterObject) {
        // Replaces the manager's whole filter; rebinding afterwards brings checkboxes and
        // expansion in line with its active flags.
        filterManager.setFilterObject(filterObject);
        changeFilter();
        notifyDataSetChanged();
    }

    /**
     * Returns the filter strings of the given group.
     */
    @SuppressWarnings("unchecked")
    private List<FilterString> getFilterStrings(final int position) {
        // getFilters returns a FilterObject for groups 3 and 5, as getChild's casts assume, so
        // callers check those positions before using this list cast.
        return (List<FilterString>) filterManager.getFilters(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getChild(final int groupPosition, final int childPosition) {

        // Both special groups return the FilterObject whatever childPosition is, since they have a
        // single child.
        if (groupPosition == POSITION_BLUETEZEIT ||
                groupPosition == POSITION_GPS_REGION) {
            FilterObject filterObject = (FilterObject) filterManager.getFilters(groupPosition);
            return filterObject;
        }

        List<FilterString> filterList = getFilterStrings(groupPosition);

        // A group without a list yields null, and getChildView skips binding in that case.
        if (filterList == null) {
            return null;
        }

        return filterList.get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Children and groups all report id 0, which goes together with hasStableIds returning
        // false.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getChildrenCount(final int groupPosition) {

        // The special groups always show exactly one editor row, independent of FilterManager's
        // data.
        if (groupPosition == POSITION_BLUETEZEIT) {
            return 1;
        }

        if (groupPosition == POSITION_GPS_REGION) {
            return 1;
        }

        List<FilterString> filterList = (List<FilterString>) filterManager
            .getFilters(groupPosition);
        // A missing list counts as no children, so the group expands to nothing.
        return filterList != null ? filterList.size() : 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView,
                             final ViewGroup parent) {

        // Only one of these three holders is used per call, chosen by the group position.
        ChildViewHolder holder;
        BlueteZeitViewHolder bluetezeitViewHolder;
        GpsRegionViewHolder gpsViewHolder;
        View resultView = convertView;

        // Three child layouts share this slot, so a recycled view is reused only when its tag
        // holds the matching holder type; otherwise a fresh layout is inflated and the cast cannot
        // hit the wrong holder.
        if (groupPosition == POSITION_GPS_REGION) {

            // Wenn convertview nicht vorhanden, dann erstelle
            if (convertView == null || !(convertView.getTag() instanceof GpsRegionViewHolder)) {
                resultView = mInflater
                    .inflate(R.layout.list_item_filter_content_current_region, null);
                gpsViewHolder = new GpsRegionViewHolder();
                gpsViewHolder.currentRegion = (TextView) resultView
                    .findViewById(R.id.currentRegion);
                resultView.setTag(gpsViewHolder);
            } else {
                gpsViewHolder = (GpsRegionViewHolder) convertView.getTag();
            }

            FilterObject filterObject = (FilterObject) getChild(groupPosition, childPosition);

            RegionObject regionObject = filterObject.getGpsRegion();

            String currentRegion = regionObject.getName(mContext);
            gpsViewHolder.currentRegion.setText(currentRegion);

        } else if (groupPosition == POSITION_BLUETEZEIT) {

            // Wenn convertview nicht vorhanden, dann erstelle
            if (convertView == null || !(convertView.getTag() instanceof BlueteZeitViewHolder)) {
                resultView = mInflater.inflate(R.layout.list_item_filter_content_bluetezeit, null);
                bluetezeitViewHolder = new BlueteZeitViewHolder();
                bluetezeitViewHolder.fromButton = (LinearLayout) resultView
                    .findViewById(R.id.fromButton);
                bluetezeitViewHolder.toButton = (LinearLayout) resultView
                    .findViewById(R.id.toButton);
                bluetezeitViewHolder.fromTextView = (TextView) resultView
                    .findViewById(R.id.fromTextView);
                bluetezeitViewHolder.toTextView = (TextView) resultView
                    .findViewById(R.id.toTextView);

                bluetezeitViewHolder.fromButton.setOnClickListener(this);
                bluetezeitViewHolder.toButton.setOnClickListener(this);

                resultView.setTag(bluetezeitViewHolder);
            } else {
                bluetezeitViewHolder = (BlueteZeitViewHolder) convertView.getTag();
            }

            FilterObject filterObject = (FilterObject) getChild(groupPosition, childPosition);

            int von = filterObject.getBluetezeitVon();
            int bis = filterObject.getBluetezeitBis();

            // Both buttons carry group and child position under separate keys; onClick reads them
            // back to fetch the FilterObject and open the DataPickerDialog.
            bluetezeitViewHolder.fromButton.setTag(R.id.key_groupPos, groupPosition);
            bluetezeitViewHolder.fromButton.setTag(R.id.key_childPos, childPosition);
            bluetezeitViewHolder.toButton.setTag(R.id.key_groupPos, groupPosition);
            bluetezeitViewHolder.toButton.setTag(R.id.key_childPos, childPosition);
            // von and bis are indexes into the R.array.dataArray string array; for example a value
            // of 0 shows its first entry.
            bluetezeitViewHolder.fromTextView.setText(getMonateString(von));
            bluetezeitViewHolder.toTextView.setText(getMonateString(bis));

        } else {

            // Wenn convertview nicht vorhanden, dann erstelle
            if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
                resultView = mInflater.inflate(R.layout.list_item_filter_content, null);
                holder = new ChildViewHolder();
                holder.deleteImageButton = (DeleteImageButton) resultView
                    .findViewById(R.id.deleteImageButton);
                holder.deleteButton = (Button) resultView
                    .findViewById(R.id.deleteButton);
                holder.contentName = (TextView) resultView
                    .findViewById(R.id.contentName);
                holder.deleteImageButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);

                resultView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            FilterString object = (FilterString) getChild(groupPosition, childPosition);
            if (object != null) {
                holder.contentName.setText(object.getName());

                // The separate delete button is visible only while the string is marked for
                // deletion, and deleteImageButton's image follows the same flag, so a first tap
                // marks and a tap on the revealed button removes.
                holder.deleteButton.setVisibility(UIUtils.getVisibleOrGone(object.isDelete()));
                holder.deleteImageButton.setImageResource(object.isDelete());

                holder.deleteImageButton.setTag(R.id.key_groupPos, groupPosition);
                holder.deleteImageButton.setTag(R.id.key_childPos, childPosition);
                holder.deleteButton.setTag(R.id.key_groupPos, groupPosition);
                holder.deleteButton.setTag(R.id.key_childPos, childPosition);
            }
        }
        return resultView;
    }

    @Override
    public String getGroup(final int groupPosition) {
        // The menu is fetched from FilterManager on each call, so group titles and count follow
        // the manager's current menu.
        return filterManager.getMenu(mContext).get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return filterManager.getMenu(mContext).size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        // Wenn convertview nicht vorhanden, dann erstelle
        GroupViewHolder holder;
        // Group rows use one layout only, so no holder-type check is needed when recycling.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_filter_header, null);
            holder = new GroupViewHolder();
            holder.filterName = (TextView) convertView.findViewById(R.id.filerName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.addButton = (ImageView) convertView.findViewById(R.id.addButton);
            holder.checkBox.setOnClickListener(this);
            holder.addButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String filterHeader = filterManager.getMenu(mContext).get(groupPosition);

        boolean checked = filterManager.getFilterActive(groupPosition);

        holder.checkBox.setChecked(checked);
        // Binding drives expansion: each refresh expands active groups and collapses inactive
        // ones, putting expansion back in line with the manager's active flags.
        if (checked) {
            list.expandGroup(groupPosition);
        } else {
            list.collapseGroup(groupPosition);
        }

        // The checkbox tag is a plain Integer group position; onClick parses it via toString.
        holder.checkBox.setTag(Integer.valueOf(groupPosition));
        holder.filterName.setText(filterHeader);
        // The add button appears only for headers equal to the familien, gattungen or
        // verbreitungnachRegion strings, the groups addNewFilter opens a search activity for.
        holder.addButton.setVisibility(UIUtils
                                           .getVisibleOrGone(
                                                   filterHeader.equals(mContext.getString(R.string.familien))
                                                   || filterHeader.equals(mContext.getString(R.string.gattungen))
                                                   || filterHeader.equals(mContext
                                                                              .getString(R.string.verbreitungnachRegion))));
        holder.addButton.setTag(Integer.valueOf(groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Children are not selectable; all interaction goes through the buttons and checkbox wired
        // up in getGroupView and getChildView.
        return false;
    }

    /**
     * Sends the changed filter object as a broadcast to all activities which need it.
     */
    public void changeFilter() {
        // The whole FilterObject goes into the broadcast under Config.FILTER_OBJECT, so receivers
        // get the complete current state, not just the changed group.
        Intent intent = new Intent(Config.CHANGED_FILTER);
        intent.putExtra(Config.FILTER_OBJECT, filterManager.getFilterObject());
        mContext.sendBroadcast(intent);
    }

    private void addNewFilter(final View view) {

        // The clicked view is either the add button or a checkbox; both carry the group position
        // as their plain tag.
        int groupPosition = Integer.valueOf(view.getTag().toString());
        List<FilterString> list = getFilterStrings(groupPosition);
        String mode = filterManager.getMenu(mContext).get(groupPosition);

        Intent intent = new Intent();
        // The header text chooses the target: verbreitungnachRegion opens RegionSearchActivity,
        // familien or gattungen open FilterSearchActivity.
        if (mode.equals(mContext.getString(R.string.verbreitungnachRegion))) {
            intent.setClass(mContext, RegionSearchActivity.class);
        } else if (mode.equals(mContext.getString(R.string.familien))
                || mode.equals(mContext.getString(R.string.gattungen))) {
            intent.setClass(mContext, FilterSearchActivity.class);
        }
        // The group's current strings are wrapped in a FilterStringListe and passed along with the
        // mode, so the search screen receives what is already chosen.
        FilterStringListe liste = new FilterStringListe();
        liste.setList(list);
        intent.putExtra(Config.MODE, mode);
        intent.putExtra(Config.SELECTED_FILTERS, liste);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(final View view) {
        // One listener serves all group and child controls and dispatches on the view id.
        if (view.getId() == R.id.addButton) {
            // start the filter search activity
            addNewFilter(view);

        } else if (view.getId() == R.id.checkBox) {
            // group click action

            int groupPosition = Integer.valueOf(view.getTag().toString());

            // The new state is the negation of the manager's flag, not read from the checkbox
            // itself.
            boolean activated = false;
            if (!filterManager.getFilterActive(groupPosition)) {
                activated = true;
            }
            filterManager.setFilterActive(groupPosition, activated);

            // wenn aktiviert, dann die Gruppe aufklappen
            if (activated) {

                // For ordinary groups an empty list opens the search activity at once instead of
                // expanding an empty group; a null list does neither.
                if (groupPosition != POSITION_BLUETEZEIT &&
                        groupPosition != POSITION_GPS_REGION) {
                    List<FilterString> content = getFilterStrings(groupPosition);
                    if (content != null) {
                        if (content.size() > 0) {
                            list.expandGroup(groupPosition);
                        } else {
                            addNewFilter(view);
                        }
                    }

                } else {
                    list.expandGroup(groupPosition);

                    // bei der GPS-Region die aktuelle Region suchen lassen
                    if (groupPosition == POSITION_GPS_REGION) {
                        // Posted so the selection runs after the list has processed the expansion
                        // above.
                        list.post(new Runnable() {
                            @Override
                            public void run() {
                                list.setSelection(list.getCount() + 1);
                            }
                        });

                        FilterObject filterObject = (FilterObject) filterManager
                            .getFilters(groupPosition);
                        RegionObject regionObject = filterObject.getGpsRegion();
                        // Marks the region as being searched and rebinds the rows before
                        // broadcasting the lookup request with this group's position.
                        regionObject.setType(RegionObject.Type.RegionTypeSeaching);

                        notifyDataSetChanged();

                        Intent intent = new Intent(Config.FIND_CURRENT_REGION);
                        intent.putExtra(Config.POSITION, groupPosition);
                        mContext.sendBroadcast(intent);
                    }
                }

            } else {
                // die views zusammenklappen
                list.collapseGroup(groupPosition);
            }

            // Checking the GPS region group sends no filter change from here (the found region
            // does); unchecking it and every other group broadcast at once.
            if (groupPosition != POSITION_GPS_REGION || !activated) {
                changeFilter();
            }

        } else {
            // Child controls keep group and child positions under key_groupPos and key_childPos,
            // set in getChildView.
            int groupPosition = Integer.valueOf(view.getTag(R.id.key_groupPos).toString());
            int childPosition = Integer.valueOf(view.getTag(R.id.key_childPos).toString());

            if (view.getId() == R.id.fromButton || view.getId() == R.id.toButton) {
                FilterObject filter = (FilterObject) getChild(groupPosition, childPosition);
                // The third argument tells the dialog whether the from or the to month is edited;
                // this adapter is passed as its listener.
                DataPickerDialog dialog = new DataPickerDialog(
                    mContext, filter, view.getId() == R.id.fromButton, this);
                dialog.show();
            } else {
                FilterString filterString = (FilterString) getChild(groupPosition, childPosition);

                if (view.getId() == R.id.deleteImageButton) {
                    // The first tap only marks the string and reveals its deleteButton; the
                    // removal itself happens when that button is tapped.
                    filterString.setDelete(!filterString.isDelete());
                } else if (view.getId() == R.id.deleteButton) {
                    filterManager.deleteFilter(groupPosition, childPosition);
                }
                notifyDataSetChanged();
            }

            // Every child click ends in a filter broadcast, whichever branch ran.
            changeFilter();
        }
    }

    private String getMonateString(final int monthPos) {
        // monthPos indexes R.array.dataArray directly, so it must lie between 0 and the array
        // length minus one.
        final String[] monate = mContext.getResources().getStringArray(R.array.dataArray);
        return monate[monthPos];
    }

    /**
     * Holders are stored in each row's tag; for children the holder's class also tells
     * getChildView which layout a recycled view has.
     */
    static class GroupViewHolder {
        CheckBox checkBox;
        ImageView addButton;
        TextView filterName;
    }

    static class ChildViewHolder {
        DeleteImageButton deleteImageButton;
        Button deleteButton;
        TextView contentName;
    }

    static class BlueteZeitViewHolder {
        LinearLayout fromButton;
        LinearLayout toButton;
        TextView fromTextView;
        TextView toTextView;
    }

    static class GpsRegionViewHolder {
        TextView currentRegion;
    }
}
