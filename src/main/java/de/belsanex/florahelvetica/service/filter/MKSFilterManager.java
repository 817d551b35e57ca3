/*
 * A FilterManager with its own singleton, separate from the base class's and
 * FullMKSFilterManager's, so its filter state is kept apart. Its private constructor means it can
 * only be obtained through getInstance.
 */
package de.belsanex.florahelvetica.service.filter;

import android.content.Context;

import de.belsanex.florahelvetica.beans.FilterObject;

public class MKSFilterManager extends FilterManager {

	private static final long serialVersionUID = 3701940383409233200L;

	private static MKSFilterManager instance;

	private MKSFilterManager(Context context) {
		super(context);
	}

	public static synchronized MKSFilterManager getInstance(Context context) {

		if (instance == null) {
			instance = new MKSFilterManager(context);
		}

		return instance;
	}

	/**
	 * The cast makes passing a manager of another type fail with ClassCastException.
	 */
	@Override
	public void setInstance(FilterManager filter) {
		instance = (MKSFilterManager) filter;
	}

	@Override
	public void setFilterObject(FilterObject filterObject) {
		this.filterObject = filterObject;
	}

}
