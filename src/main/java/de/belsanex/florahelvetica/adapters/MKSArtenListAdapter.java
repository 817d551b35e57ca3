/*
 * Lists the multi-access key's matching species with a name, a thumbnail and a match gauge. The
 * number of chosen keys is fixed when the adapter is created, while changeDaten replaces the
 * species and the indexer together. The mini-version flag is read once, also at creation. Rows are
 * recycled through ViewHolder, so every bind sets the name, the thumbnail and the gauge again.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.uis.imagebutton.MKSMatchingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Species list of the multi-access key. Besides name and thumbnail every row shows how many of
 * the chosen keys the species matches.
 */
public class MKSArtenListAdapter extends CustemIndexerBaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount returns 0 until changeDaten is called.
	 */
	private List<ArtenListeObject> objects = new ArrayList<ArtenListeObject>();
	/** Number of chosen keys, the active filter counting as one more. */
	private int keyCount;
	/**
	 * Read once in the constructor; a version change after that does not reach this adapter.
	 */
	private boolean miniVersion;

	public MKSArtenListAdapter(Context context, int keyCount) {
		super(context);
		this.context = context;
		this.keyCount = keyCount;
		miniVersion = BillingManager.getInstance(context).isMiniVersion();
	}

	/**
	 * Rebuilds the indexer in the order of the given list and keeps that list, so indexer
	 * positions and row positions agree.
	 */
	public void changeDaten(List<ArtenListeObject> objects) {
		indexer.clear();
		for (ArtenListeObject object : objects) {
			indexer.add(object.getName());
		}
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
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
			view = mInflater.inflate(R.layout.list_item_mks_arten, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.matchingImageView = (MKSMatchingImageView) view.findViewById(R.id.matchingImageView);
			// Config.INFO_FLORA_APP is checked when the row is inflated, so a recycled row keeps
			// its icon hidden. The bind below then leaves the icon alone.
			if (Config.INFO_FLORA_APP) {
				holder.icon.setVisibility(View.GONE);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ArtenListeObject object = objects.get(position);
		holder.name.setText(object.getName());
		if (!Config.INFO_FLORA_APP) {
			// As in the species list: the mini version shows own thumbnails only for its species.
			String fileName = (!miniVersion || object.isMiniApp()) ? object.getFileName() : "";
			holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, fileName));
		}
		// The gauge gets the species' matching count and the total. For example, a species
		// matching 2 of 3 chosen keys gets setCount(2, 3).
		holder.matchingImageView.setCount(object.getMatchingKeys(), keyCount);
		return view;
	}

	static class ViewHolder {
		TextView name;
		ImageView icon;
		MKSMatchingImageView matchingImageView;
	}
}
