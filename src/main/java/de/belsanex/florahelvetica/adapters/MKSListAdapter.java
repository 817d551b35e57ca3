/*
 * Shows a flat list of multi-access keys, each row with an icon button, a name, an optional info
 * text and a detail indicator. The adapter is also the click listener for every row icon (onClick)
 * and can serve as the list's item listener (onItemClick). Both paths go to handleMKSIconClick,
 * which either toggles the key's selection or opens FullMKSActivity with the key's subclasses.
 * getView stores each row's position in the icon's tag, and onClick reads it back from there.
 */
package de.belsanex.florahelvetica.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.FullMKSActivity;
import de.belsanex.florahelvetica.beans.MKSListe;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.uis.imagebutton.MKSImageButton;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter für die Anzeige der Start MKS
 * 
 */
public class MKSListAdapter extends BaseAdapter implements
	View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Starts empty so getCount returns 0 before setDaten is called; setDaten stores the caller's
	 * list itself.
	 */
	private List<MultiAccessKey> keys = new ArrayList<MultiAccessKey>();

	static class ViewHolder {
		ImageView detail;
		MKSImageButton icon;
		TextView info;
		TextView name;
	}

	public MKSListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The list must not be null, because getCount and getItem use it directly.
	 */
	public void setDaten(List<MultiAccessKey> keys) {
		this.keys = keys;
		notifyDataSetChanged();
	}

	public int getCount() {
		return keys.size();
	}

	public MultiAccessKey getItem(int position) {
		return keys.get(position);
	}

	/**
	 * The key's class id serves as the row id.
	 */
	public long getItemId(int position) {
		return keys.get(position).getClassId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row gets its view references cached in a holder, and the adapter is registered
		// once as that row's icon listener; recycled rows reuse both.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_full_mks, null);

			holder = new ViewHolder();
			holder.icon = (MKSImageButton) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.detail = (ImageView) convertView.findViewById(R.id.detail);
			holder.icon.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MultiAccessKey key = getItem(position);

		// Passes true for the flag that MKSProtokollAdapter fills from its isFullMKS field.
		holder.icon.setImageBitmap(BitmapCache.getInstance().loadMKSIcon(
				context, true, key.getClassId()));
		holder.icon.setActive(key);

		// A collapsed key always shows its count and hides info and detail. For an expanded key
		// only isAllowed decides whether the count is set, info appears only when non-empty, and
		// the detail indicator is shown.
		if (!key.isExpanded()) {
			holder.icon
					.setDiscriminantCapacity(DataManager
							.getInstance(context)
							.getCurrentFullMKSCountWithKey(key.getClassId()));
			holder.info.setVisibility(View.GONE);
			holder.detail.setVisibility(View.GONE);
		} else {
			if (key.isExpanded() && key.isAllowed()) {
				holder.icon
						.setDiscriminantCapacity(DataManager
								.getInstance(context)
								.getCurrentFullMKSCountWithKey(key.getClassId()));
			}
			String info = key.getInfo();
			holder.info.setText(info);
			// getInfo must not return null here, since its length is read.
			holder.info.setVisibility(UIUtils.getVisibleOrGone(info.length() != 0));
			holder.detail.setVisibility(View.VISIBLE);
		}

		holder.name.setText(key.getName());

		// Set on every bind because recycled rows move between positions.
		holder.icon.setTag(Integer.valueOf(position));

		return convertView;
	}

	public void onClick(View v) {
		// Turns the Integer tag stored in getView back into the row position.
		int position = Integer.valueOf(v.getTag().toString());
		handleMKSIconClick(context, keys, position, true);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes false, so tapping the row of an expanded key always opens its sub-list.
		handleMKSIconClick(context, keys, position, false);
	}

	/** MKS Icon wurde geklickt: MKS Markieren */
	private void handleMKSIconClick(Context context, List<MultiAccessKey> keys, int position,
			boolean isIconOnClicked) {
		// Positions at or beyond the list size are ignored.
		if (position < keys.size()) {
			MultiAccessKey tmpKey = keys.get(position);
			if (tmpKey.isExpanded()) {
				// For an expanded key, only an icon tap on an allowed key toggles selection. For
				// example, an allowed key opens its sub-list on a row tap and toggles on an icon
				// tap, while a key that is not allowed opens the sub-list either way.
				if (tmpKey.isAllowed() && isIconOnClicked) {
					// icon wurde geklickt und ist valide
					tmpKey.setSelected(!tmpKey.isSelected());
					// anzahl aktualisieren
					DataManager.getInstance(context).getFullMultiaccessCountWithPosition(tmpKey.getClassId(),
							tmpKey.isSelected());
					context.sendBroadcast(new Intent(Config.CHANGE_FULL_MKS));
					ActivityUtils.setFullMKSSelected(context, tmpKey);
				} else {
					// Untergeordnete MKS öffnen
					MKSListe list = new MKSListe();
					// The subclasses are wrapped in an MKSListe so they can travel as an intent
					// extra; the cast on the next line requires an Activity context.
					list.setList(tmpKey.getSubclassArray());

					Intent intent = new Intent(context, FullMKSActivity.class);
					intent.setAction(Config.LAST_INTEND_KEY);
					intent.putExtra(Config.MKS_LIST, list);
					((Activity) context).startActivity(intent);
				}
			} else {
				// Collapsed keys toggle on either kind of tap, then refresh the count, broadcast
				// the change and store the selection.
				tmpKey.setSelected(!tmpKey.isSelected());
				// anzahl aktualisieren
				DataManager.getInstance(context).getFullMultiaccessCountWithPosition(tmpKey.getClassId(),
						tmpKey.isSelected());
				context.sendBroadcast(new Intent(Config.CHANGE_FULL_MKS));
				ActivityUtils.setFullMKSSelected(context, tmpKey);
			}
		}
	}
}
