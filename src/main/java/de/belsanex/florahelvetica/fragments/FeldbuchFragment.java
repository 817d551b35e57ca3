/*
 * Field-book page for one plant, built on VollBildFragment's name, family and gallery views but in
 * its own layout. It returns false from isVollBildFragment, so the parent skips the gallery
 * indicator and the click-to-open-gallery handling. Its buttons toggle the favourite state, start
 * adding an observation, or search observations by the plant's name. The favourite state comes
 * from CouchbaseController when canCouchbase() is true, otherwise from the object itself. Every
 * toggle updates the button, the object and DataManager, and then sends a sticky broadcast.
 */
package de.belsanex.florahelvetica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.uis.imagebutton.FavoritButton;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.DatenUtils;

public class FeldbuchFragment extends VollBildFragment implements
		View.OnClickListener {

	private static final String TAG = "FeldbuchFragment";
	private FavoritButton favoritButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set before initParentView, which looks up the name, family and gallery
		// views inside it.
		this.rootView = inflater.inflate(R.layout.fragment_feldbuch, container,
				false);
		initParentView();
		this.favoritButton = (FavoritButton) this.rootView
				.findViewById(R.id.favoritButton);
		this.favoritButton.setOnClickListener(this);
		this.rootView.findViewById(R.id.beobachtungButton).setOnClickListener(
				this);
		this.rootView.findViewById(R.id.searchbutton).setOnClickListener(this);
		// Runs after favoritButton is assigned, because refreshDaten sets its image.
		refreshDaten(getArguments().getInt(Config.POSITION));
		return rootView;
	}

	@Override
	protected void refreshDaten(int position) {
		Log.d(TAG, "FeldbuchFragment refresh daten, position: " + position);
		super.refreshDaten(position);
		if (currentObject != null) {
			// When Couchbase is available its stored state wins over the object's own flag, so
			// both sources can differ.
			if (CouchbaseController.canCouchbase())
				favoritButton.setImageResource(FHApplication.getInstance()
						.getCouchbaseController()
						.isFavorite(currentObject.getNrFile()));
			else
				favoritButton.setImageResource(currentObject.isFavorite());
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored while no object is loaded for the position.
		if (currentObject != null) {
			if (v.getId() == R.id.favoritButton) {
				boolean favorite;
				// The new state is the negation of the stored one. For example, a stored favourite
				// of true gives favorite = false, which then updates the button image, the object
				// and DataManager in that order.
				if (CouchbaseController.canCouchbase()) {
					favorite = !FHApplication.getInstance()
							.getCouchbaseController()
							.isFavorite(currentObject.getNrFile());
				} else
					favorite = !currentObject.isFavorite();
				favoritButton.setImageResource(favorite);
				currentObject.setFavorite(favorite);
				DataManager.getInstance(getActivity()).setFavorite(
						currentObject.getNrFile(), favorite);
				Intent intent = new Intent(Config.CHANGE_FAVORITE);
				intent.putExtra(Config.NR_FILE, currentObject.getNrFile());
				intent.putExtra(Config.FAVORITE, favorite);
				// Being sticky, the last CHANGE_FAVORITE intent with this nrFile and flag also
				// reaches receivers registered after it was sent.
				getActivity().sendStickyBroadcast(intent);
			} else if (v.getId() == R.id.beobachtungButton) {
				// Opens the add-observation screen with an observation object built from the
				// current plant.
				ActivityUtils.startAddBeobachtungActivity(getActivity(),
						DatenUtils.getBeobachtungObject(getActivity(),
								currentObject), true, false, true, false);
			}else if(v.getId() == R.id.searchbutton)
			{
				Intent intent = new Intent(
						getActivity(),
						BeobachtungenActivity.class); 
				intent.putExtra(Config._DATA,
						currentObject.getName());
				// If BeobachtungenActivity is already on top of the stack, it is reused and
				// receives this intent instead of a new instance being started.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean isVollBildFragment() {
		// False turns off the indicator lookup, its count update and its loadViews call in the
		// parent.
		return false;
	}
}
