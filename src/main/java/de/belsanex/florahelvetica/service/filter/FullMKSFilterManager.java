/*
 * A FilterManager whose lazily created singleton is held apart from the base class's and
 * MKSFilterManager's, so its filter state stays separate. Its private constructor means it can
 * only be obtained through getInstance.
 */
package de.belsanex.florahelvetica.service.filter;

import android.content.Context;

import de.belsanex.florahelvetica.beans.FilterObject;

public class FullMKSFilterManager extends FilterManager {

	private static final long serialVersionUID = -4327884261162649665L;

	private static FullMKSFilterManager instance;

	private FullMKSFilterManager(Context context) {
		super(context);
	}

	public static synchronized FullMKSFilterManager getInstance(Context context) {

		if (instance == null) {
			instance = new FullMKSFilterManager(context);
		}

		return instance;
	}

	/**
	 * The cast makes passing any manager that is not a FullMKSFilterManager fail with
	 * ClassCastException.
	 */
	@Override
	public void setInstance(FilterManager filter) {
		instance = (FullMKSFilterManager) filter;
	}

	@Override
	public void setFilterObject(FilterObject filterObject) {
		this.filterObject = filterObject;
	}

}
