/*
 * Shows the simple multi-access key as an expandable list, reading its groups from MKSService
 * every time instead of keeping a copy. Each group has exactly one child, a GridView of sub keys,
 * and that grid gets a new MKSGridViewAdapter on every bind. The grid is given a fixed height from
 * its row count, because it sits inside a scrolling list. The header text turns to the active
 * colour when the main key is active and goes back to the colour saved at inflation when it is
 * not.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemBaseExpandableListAdapter;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeyMainObject;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.utils.UIUtils;

/**
 * Simple multi-access key: one group per main key of MKSService, whose single child is a grid of
 * its sub keys. The header of a main key with a chosen sub key is highlighted.
 */
public class MKSExpandableListAdapter extends CustemBaseExpandableListAdapter {

	static class GroupViewHolder {
		TextView title;
		/**
		 * Saved when the header is inflated, before any colour change, so a recycled header can go
		 * back to it.
		 */
		ColorStateList defaultColor;
	}

	static class ChildViewHolder {
		GridView gridView;
	}

	public MKSExpandableListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getGroupCount() {
		// Read live from the MKSService singleton, so a change there appears after
		// notifyDataSetChanged.
		return MKSService.getInstance().getMainKeys().size();
	}

	@Override
	public SimpleMultiaccessKeyMainObject getGroup(int groupPosition) {
		return MKSService.getInstance().getMainKeys().get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The whole grid of sub keys is the one child.
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the group's whole list of sub keys; childPosition is always 0.
		return getGroup(groupPosition).getSubObjects();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because group and child ids are only positions.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_item_mks_header, null);
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.defaultColor = holder.title.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		SimpleMultiaccessKeyMainObject mainKey = getGroup(groupPosition);
		// The name goes through Html.fromHtml, so markup in it is rendered.
		holder.title.setText(Html.fromHtml(mainKey.getName()));
		if (mainKey.isActive()) {
			holder.title.setTextColor(getContext().getResources().getColor(R.color.mks_active));
		} else {
			holder.title.setTextColor(holder.defaultColor);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_item_mks_content, null);
			holder = new ChildViewHolder();
			holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// A new grid adapter on every bind, so counts and active states are read again after
		// notifyDataSetChanged.
		MKSGridViewAdapter gridAdapter = new MKSGridViewAdapter(getContext(), getInflater(), groupPosition);
		holder.gridView.setAdapter(gridAdapter);

		// A grid inside a list does not scroll, so it gets the full height of its rows.
		Resources res = getContext().getResources();
		// One cell is the icon plus its padding on both sides.
		int cellSize = res.getDimensionPixelSize(R.dimen.mks_icon_size)
				+ 2 * res.getDimensionPixelSize(R.dimen.mks_imageview_padding);
		// Example: a display width of 1080 and a cellSize of 120 give 9 columns. Math.max keeps at
		// least 1 column when a cell is wider than the display, which also keeps the division
		// below from dividing by zero.
		int columns = Math.max(1, (int) (UIUtils.getDisplayWidth(getContext()) / cellSize));
		// Ceiling division: with 20 sub keys and 9 columns, (20 + 8) / 9 = 3 rows, so the height
		// is 3 * 120 = 360.
		int rows = (gridAdapter.getCount() + columns - 1) / columns;
		holder.gridView.setNumColumns(columns);
		ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
		params.height = rows * cellSize;
		holder.gridView.setLayoutParams(params);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The icons in the grid handle their own clicks.
		return false;
	}
}
