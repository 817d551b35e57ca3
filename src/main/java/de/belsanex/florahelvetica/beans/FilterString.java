/*
 * Serialisable filter entry whose equality and hash come from one key, getKey, which prefers the
 * Latin name and falls back to the display name. Because equals and hashCode share that key, sets
 * and maps holding entries agree with each other. The selected and delete flags play no part in
 * equality.
 */
package de.belsanex.florahelvetica.beans;

import java.io.Serializable;

/**
 * One entry of a family, genus or region filter. Travels inside FilterObject and
 * FilterStringListe, so it is serialisable. Two entries are equal when their Latin names are
 * equal, or, for region entries that have no Latin name, when their names are equal; a selection
 * read back from an intent therefore still matches the entries loaded from the database.
 */
public class FilterString implements Serializable {

	/**
	 * Fixed so that entries serialised into intents can still be read back.
	 */
	private static final long serialVersionUID = 4132465617305532291L;

	/** Display name: family or genus in the sorting language, or the localized region name. */
	private String name;

	/** Latin name, the key the SQL filter uses. */
	private String latName;

	/** Name in the app language. */
	private String nativeName;

	private boolean selected;

	private boolean delete;

	public FilterString() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatName() {
		return latName;
	}

	public void setLatName(String latName) {
		this.latName = latName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Example: latName "A" and latName null with name "A" give the same key, so those two entries
	 * are equal.
	 */
	private String getKey() {
		return latName != null ? latName : name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FilterString)) {
			return false;
		}
		String key = getKey();
		String otherKey = ((FilterString) obj).getKey();
		// Two entries whose keys are both null are equal.
		return key == null ? otherKey == null : key.equals(otherKey);
	}

	@Override
	public int hashCode() {
		String key = getKey();
		// Same key as equals. Changing name or latName while an entry sits in a hash set or map
		// leaves it in the wrong bucket.
		return key == null ? 0 : key.hashCode();
	}
}
