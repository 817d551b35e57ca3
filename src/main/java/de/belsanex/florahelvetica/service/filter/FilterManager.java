/*
 * Keeps the user's list filter state in a FilterObject and maps the integer group ids to its
 * fields. For the list-backed groups (families, genera, regions), the active flag is recomputed
 * from whether the list is empty whenever the list is replaced or an entry is deleted. For the
 * other groups, the flag is set directly. getInstance creates one shared manager on first use and
 * setInstance replaces it. Subclasses keep their own singletons.
 */
package de.belsanex.florahelvetica.service.filter;

import android.content.Context;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.FilterObject;
import de.belsanex.florahelvetica.beans.FilterString;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FilterManager implements Serializable {

	private static final long serialVersionUID = -8953705461349959817L;

	protected FilterObject filterObject;

	/**
	 * These group ids drive every switch below. An unknown id makes getFilterActive return false
	 * and getFilters return null, and the setters do nothing.
	 */
	public static final int FAVORITE = 0;
	public static final int FAMILIEN = 1;
	public static final int GATTUNGEN = 2;
	public static final int BLUETE_ZEIT = 3;
	public static final int REGIONEN = 4;
	public static final int GPS_GERIONEN = 5;

	/**
	 * Static, so setInstance on any base-class manager replaces it for all callers of getInstance.
	 */
	private static FilterManager instance;

	/**
	 * The Context is not kept.
	 */
	public FilterManager(Context context) {
		// Each manager starts with a fresh FilterObject, the same state that initFilter restores.
		filterObject = new FilterObject();
	}

	public static synchronized FilterManager getInstance(Context context) {

		if (instance == null)
			instance = new FilterManager(context);

		return instance;
	}

	public FilterObject getFilterObject() {
		return filterObject;
	}

	public void setFilterObject(FilterObject filterObject) {
		this.filterObject = filterObject;
	}

	public void initFilter() {
		this.filterObject = new FilterObject();
	}

	/**
	 * The menu strings in the context's current language.
	 */
	public List<String> getMenu(Context context) {
		// Fetched from resources on each call, so the strings follow the locale of the given
		// context.
		return Arrays.asList(context.getResources().getStringArray(R.array.filerMenu));
	}

	public boolean getFilterActive(int id) {
		boolean active = false;
		switch (id) {
		case FAVORITE:
			active = filterObject.isFavoriteActive();
			break;
		case FAMILIEN:
			active = filterObject.isFamilienActive();
			break;
		case GATTUNGEN:
			active = filterObject.isGattungenActive();
			break;
		case BLUETE_ZEIT:
			active = filterObject.isBluetezeitActive();
			break;
		case REGIONEN:
			active = filterObject.isRegionenActive();
			break;
		case GPS_GERIONEN:
			active = filterObject.isGpsRegionActive();
			break;
		default:
			break;
		}
		return active;
	}

	public void setFilterActive(int id, boolean active) {
		switch (id) {
		case FAVORITE:
			filterObject.setFavoriteActive(active);
			break;
		case FAMILIEN:
			filterObject.setFamilienActive(active);
			break;
		case GATTUNGEN:
			filterObject.setGattungenActive(active);
			break;
		case BLUETE_ZEIT:
			filterObject.setBluetezeitActive(active);
			break;
		case REGIONEN:
			filterObject.setRegionenActive(active);
			break;
		case GPS_GERIONEN:
			filterObject.setGpsRegionActive(active);
			break;
		default:
			break;
		}
	}

	/**
	 * Active means non-empty, so [] gives false and one entry gives true. filters must not be
	 * null.
	 */
	public void setFilterActive(int id, List<FilterString> filters) {
		boolean active = false;
		if (filters.size() > 0) {
			active = true;
		}
		setFilterActive(id, active);
	}

	/**
	 * The return type depends on the id. The list groups return their list, BLUETE_ZEIT and
	 * GPS_GERIONEN return the whole FilterObject, and FAVORITE or an unknown id returns null, so
	 * callers cast according to the id.
	 */
	public Object getFilters(int id) {
		Object filters = null;
		switch (id) {
		case FAMILIEN:
			filters = this.filterObject.getFamilien();
			break;
		case GATTUNGEN:
			filters = this.filterObject.getGattungen();
			break;
		case BLUETE_ZEIT:
			filters = this.filterObject;
			break;
		case REGIONEN:
			filters = this.filterObject.getRegionen();
			break;
		case GPS_GERIONEN:
			filters = this.filterObject;
			break;
		}
		return filters;
	}

	/**
	 * childPos indexes the group's list, and removing the last entry switches the group off.
	 * Groups without a list are ignored.
	 */
	public void deleteFilter(int groupPos, int childPos) {
		switch (groupPos) {
		case FAMILIEN:
			filterObject.getFamilien().remove(childPos);
			setFilterActive(FilterManager.FAMILIEN, filterObject.getFamilien());
			break;
		case GATTUNGEN:
			filterObject.getGattungen().remove(childPos);
			setFilterActive(FilterManager.GATTUNGEN, filterObject.getGattungen());
			break;
		case REGIONEN:
			filterObject.getRegionen().remove(childPos);
			setFilterActive(FilterManager.REGIONEN, filterObject.getRegionen());
			break;
		default:
			break;
		}
	}

	/**
	 * Only the three list groups store the list, yet every id gets its flag from the list size, so
	 * an empty list passed for FAVORITE switches favorites off.
	 */
	public void setFilter(int id, List<FilterString> filters) {
		switch (id) {
		case FAVORITE:
			break;
		case FAMILIEN:
			filterObject.setFamilien(filters);
			break;
		case GATTUNGEN:
			filterObject.setGattungen(filters);
			break;
		case BLUETE_ZEIT:
			break;
		case REGIONEN:
			filterObject.setRegionen(filters);
			break;
		case GPS_GERIONEN:
			break;
		}
		setFilterActive(id, filters);
	}

	/**
	 * This instance method writes the static singleton; subclasses override it to replace their
	 * own field instead.
	 */
	public void setInstance(FilterManager filter) {
		instance = filter;
	}

}
