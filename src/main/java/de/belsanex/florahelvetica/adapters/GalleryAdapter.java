/*
 * Shows the photos of an observation in a gallery, with the adapter itself acting as the click
 * listener for every delete control. A click does not change the list. It only broadcasts the
 * clicked position, so whoever receives the broadcast must remove the photo and pass the new list
 * to setDaten. The edit flag and the list are shared by all rows, and setting either one rebinds
 * every row.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

/**
 * Gallery of the photos of one observation. In edit mode every photo shows a delete control,
 * which asks the activity to delete the photo at its position.
 */
public class GalleryAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater mInflater;
	private List<FHImage> images;
	/**
	 * False until setEditable(true) is called, so delete controls start hidden.
	 */
	private boolean editable;

	public GalleryAdapter(Context context, List<FHImage> images) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.images = images;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	public void setDaten(List<FHImage> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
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
			view = mInflater.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.delete = (ImageView) view.findViewById(R.id.delete);
			// Set once when the row is inflated; a recycled row keeps the same listener.
			holder.delete.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The bitmap is fetched from the FHImage on every bind; this adapter caches nothing.
		holder.image.setImageBitmap(images.get(position).getBitmap(context));
		// Rewritten on every bind because a recycled view can show another position.
		holder.delete.setTag(Integer.valueOf(position));
		holder.delete.setVisibility(UIUtils.getVisibleOrGone(editable));
		return view;
	}

	/**
	 * Sends the position the row was last bound to. For example, a row recycled from position 0 to
	 * position 3 carries tag 3 and so deletes the fourth photo.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Config.DELETE_IMAGE);
		intent.putExtra(Config.POSITION, ((Integer) view.getTag()).intValue());
		context.sendBroadcast(intent);
	}

	static class ViewHolder {
		ImageView image;
		ImageView delete;
	}
}
