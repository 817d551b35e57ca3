/*
 * Pairs a stored code value with its description; toString returns the description, so adapters
 * that display toString() show it.
 */
package de.belsanex.florahelvetica.beans;

/**
 * A code of an observation field (abundance, phenology ...): the stored value and its localized
 * description. The spinner shows toString(), which is the description.
 */
public class IFKey {

	private String description;

	private String value;

	public IFKey(String description, String value) {
		this.description = description;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Returns the description, not the value; use getValue for storage.
		return description;
	}
}
