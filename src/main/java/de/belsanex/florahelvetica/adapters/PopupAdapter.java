/*
 * Grid adapter that loads each popup image by file name through BitmapCache when its cell is
 * bound. The list is kept as given, and the position is used as the id.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.cache.BitmapCache;

import java.util.List;

/**
 * Grid of the popup images of one multi-access sub key, given by their (numeric) file names.
 */
public class PopupAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is not copied, so entries added to it later show only after
	 * notifyDataSetChanged.
	 */
	private List<String> filenames;

	public PopupAdapter(Context context, List<String> filenames) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.filenames = filenames;
	}

	@Override
	public int getCount() {
		return filenames.size();
	}

	@Override
	public Object getItem(int position) {
		return filenames.get(position);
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
			view = mInflater.inflate(R.layout.list_item_mks_popup, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Loaded on every bind, so recycled cells always show the image for their new position.
		holder.image.setImageBitmap(BitmapCache.getInstance().loadMKSPopup(context, filenames.get(position)));
		return view;
	}

	static class ViewHolder {
		ImageView image;
	}
}
