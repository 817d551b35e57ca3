/*
 * Shows a plant's name, family and a horizontally scrolling image gallery for the position in the
 * fragment arguments. Subclasses inflate their own layout into rootView, call initParentView, and
 * then refreshDaten. When isVollBildFragment() is true, a GMGalleryIndicator follows gallery
 * selection, and tapping an image opens the full gallery at that position. Image paths come from
 * DataManager by nrFile, and each gallery cell loads its bitmap through BitmapCache in a
 * LoadImageViewTask.
 */
package de.belsanex.florahelvetica.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.fragments.basic.FHFragment;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.threads.LoadImageViewTask;
import de.belsanex.florahelvetica.uis.gallery.GMGalleryIndicator;
import de.belsanex.florahelvetica.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class VollBildFragment extends FHFragment implements
		AdapterView.OnItemClickListener {

	private String TAG = "VollBildFragment";

	private GalleryAdapter galleryAdapter;
	private Gallery gallery;
	private GMGalleryIndicator indicator;
	private List<String> images;
	/**
	 * Protected so subclasses such as FeldbuchFragment can inflate their own layout and reuse
	 * these views.
	 */
	protected TextView name, family;
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_vollbild, container, false);
		initParentView();
		refreshDaten(getArguments().getInt(Config.POSITION));
		return rootView;
	}

	/**
	 * Requires rootView to be inflated first, and must run before refreshDaten, which writes to
	 * name, family, gallery and indicator.
	 */
	protected void initParentView() {
		name = (TextView) rootView.findViewById(R.id.name);
		family = (TextView) rootView.findViewById(R.id.family);
		gallery = (Gallery) rootView.findViewById(R.id.gallery);
		galleryAdapter = new GalleryAdapter();
		// only the full-screen variant has an indicator and opens the gallery on click
		if (isVollBildFragment()) {
			indicator = (GMGalleryIndicator) rootView
					.findViewById(R.id.indicator);
			gallery.setOnItemSelectedListener(indicator);
			gallery.setOnItemClickListener(this);
		}
	}

	/**
	 * Subclasses override this to false when their layout has no indicator; indicator then stays
	 * null and is never touched.
	 */
	public boolean isVollBildFragment() {
		return true;
	}

	@Override
	protected void refreshDaten(int position) {
		super.refreshDaten(position);
		Log.d(TAG, "VollBildFragment refreshDaten " + position);
		if (currentObject != null) {
			name.setText(currentObject.getName());
			family.setText(currentObject.getFamily());
			// Fetched again on every refresh, so the gallery reflects the images currently stored
			// for this nrFile.
			images = DataManager.getInstance(getActivity()).getImages(
					currentObject.getNrFile());
			if (isVollBildFragment())
				indicator.setCount(images.size());
			// The adapter is reattached on each refresh before its data is replaced, which resets
			// the gallery to the new list.
			gallery.setAdapter(galleryAdapter);
			galleryAdapter.setData(images);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVollBildFragment()) {
			// The indicator's views are rebuilt on each resume, using the count set in
			// refreshDaten.
			indicator.loadViews();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the adapter's full list with the tapped position, so the full gallery opens on
		// the same image.
		ActivityUtils.showGMGallery(getActivity(), position,
				galleryAdapter.getData(), false);
	}

	class GalleryAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount is 0 until setData is called.
		 */
		List<String> images = new ArrayList<String>();

		@Override
		public int getCount() {
			return images.size();
		}

		public ArrayList<String> getData() {
			// The cast requires the list given to setData, or the default, to be an ArrayList.
			return (ArrayList<String>) images;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setData(List<String> images) {
			// Keeps the caller's list reference rather than a copy.
			this.images = images;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new full-size, center-cropped ImageView is built only when no recycled view is
			// offered; recycled views carry their holder as the tag.
			if (convertView == null) {
				convertView = new ImageView(getActivity());
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView;
				holder.imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// Every getView call starts a fresh task for the recycled or new ImageView, using
			// BitmapCache's result for the image path at this position.
			LoadImageViewTask loadImageViewTask = new LoadImageViewTask(
					getActivity(), holder.imageView, BitmapCache.getInstance()
							.loadImage(getActivity(), images.get(position)));
			loadImageViewTask.execute();
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}
}
