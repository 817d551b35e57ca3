/*
 * Shows multi-access keys as an expandable list: each group is a key, and its children are that
 * key's subclass array. Child rows show an HTML-rendered name and an icon, plus a path in full
 * mode. Tapping a child row or its icon flips the key's active and selected state, stores it
 * through ActivityUtils and refreshes the list. The group and child positions travel to the click
 * handler as keyed view tags.
 */
package de.belsanex.florahelvetica.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemBaseExpandableListAdapter;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.uis.imagebutton.MKSImageButton;
import de.belsanex.florahelvetica.utils.ActivityUtils;

import java.util.List;

/**
 * Adapter für die Anzeigen des MKSProtokolls
 * 
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.DONUT)
public class MKSProtokollAdapter extends CustemBaseExpandableListAdapter
		implements View.OnClickListener {

	private List<MultiAccessKey> keys;
	/**
	 * Chooses the icon variant, whether the path is shown, and whether a click is also recorded
	 * through setMKSSelected.
	 */
	private boolean isFullMKS;
	
	static class GroupViewHolder {
		TextView title;
	}

	static class ChildViewHolder {
		TextView name;
		TextView path;
		MKSImageButton icon;
		LinearLayout rootView;
	}

	public MKSProtokollAdapter(Context context, List<MultiAccessKey> keys, boolean isFullMKS) {
		super(context);
		this.keys = keys;
		this.isFullMKS = isFullMKS;
	}

	public MultiAccessKey getChild(int groupPosition, int childPosition) {
		// Child positions index into the group key's subclass list, so getChildrenCount must use
		// that same list.
		return getGroup(groupPosition).getSubclassArray().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Every child id is 0, which matches hasStableIds returning false.
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.list_item_mks_protokoll_content, null);

			holder = new ChildViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.path = (TextView) convertView.findViewById(R.id.path);
			holder.icon = (MKSImageButton) convertView.findViewById(R.id.icon);
			holder.rootView = (LinearLayout) convertView
					.findViewById(R.id.rootView);

			// Row and icon share one handler, so a tap anywhere on the child toggles it.
			holder.rootView.setOnClickListener(this);
			holder.icon.setOnClickListener(this);
			// Default set once at inflation; in full mode each bind then sets visibility from the
			// key's path.
			holder.path.setVisibility(isFullMKS ? View.VISIBLE : View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		MultiAccessKey key = getChild(groupPosition, childPosition);

		holder.name.setText(Html.fromHtml(key.getName()));
		holder.icon.setImageBitmap(BitmapCache.getInstance().loadMKSIcon(
				getContext(), isFullMKS, key.getClassId()));
		if(isFullMKS) {
			String path = key.getPath();
			holder.path.setText(path);
			// An empty path is hidden; getPath must not return null here.
			holder.path.setVisibility(path.length() != 0 ? View.VISIBLE : View.GONE);
		}
		holder.icon.setActive(key.isActive());

		// Re-tagged on every bind because recycled child views change positions.
		setTag(holder.rootView, groupPosition, childPosition);
		setTag(holder.icon, groupPosition, childPosition);

		return convertView;
	}

	/**
	 * Keyed tags let both positions sit on one view without touching the default tag, which holds
	 * the holder on convertView.
	 */
	@SuppressLint("NewApi")
	private void setTag(View view, int groupPosition, int childPosition) {
		view.setTag(R.id.key_childPos, Integer.valueOf(childPosition));
		view.setTag(R.id.key_groupPos, Integer.valueOf(groupPosition));
	}

	public void onClick(View view) {
		int childPosition = Integer.valueOf(view.getTag(R.id.key_childPos)
				.toString());
		int groupPosition = Integer.valueOf(view.getTag(R.id.key_groupPos)
				.toString());
		MultiAccessKey key = getChild(groupPosition, childPosition);
		// Active and selected always take the same value; an inactive key becomes active and
		// selected after one tap.
		boolean active = !key.isActive();

		key.setActive(active);
		key.setSelected(active);
		ActivityUtils.setFullMKSSelected(getContext(), key);
		if (!isFullMKS) {
			ActivityUtils.setMKSSelected(getContext(), key.getClassId(), active);
		}
		// Redraws the rows so the icon shows the new active state.
		notifyDataSetChanged();
	}

	public int getChildrenCount(int groupPosition) {
		return keys.get(groupPosition).getSubclassArray().size();
	}

	public MultiAccessKey getGroup(int groupPosition) {
		return keys.get(groupPosition);
	}

	public int getGroupCount() {
		return keys.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.list_item_mks_protokoll_header, null);

			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The header name is plain text, unlike the HTML-rendered child names.
		holder.title.setText(getGroup(groupPosition).getName());
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are never selectable, so clicks reach them only through the listeners set in
		// getChildView.
		return false;
	}

}
