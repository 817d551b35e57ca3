/*
 * Base task for species lists: subclasses fill objects, and doInBackground publishes that list to
 * DatenHolder as both the search source and the current search result.
 */
package de.belsanex.florahelvetica.threads.basic;

import android.content.Context;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadArtenListDaten extends LoadArten {
	protected List<ArtenListeObject> objects = new ArrayList<ArtenListeObject>();

	public LoadArtenListDaten(Context context) {
		super(context);
	}

	@Override
	protected Void doInBackground(Integer... param) {
		// Both fields point at the same list instance, so the result shows the full list until a
		// search replaces it.
		DatenHolder.artenForSearch = objects;
		DatenHolder.artenSearchResult = objects;
		return null;
	}

}
