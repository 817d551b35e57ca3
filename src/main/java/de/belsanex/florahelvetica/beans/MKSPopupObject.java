/*
 * Mutable holder filled by setters, which carries a sub key's popup name, supplement and icon file
 * names to the popup. It holds only the filename list reference; it makes no copy.
 */
package de.belsanex.florahelvetica.beans;

import java.util.List;

/**
 * Content of the popup of one multi-access sub key: its name, the supplement text ("" when there
 * is none) and the file names of its icons.
 */
public class MKSPopupObject {

	private String name;

	private String supplement;

	private List<String> filenames;

	public MKSPopupObject() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSupplement() {
		return supplement;
	}

	public void setSupplement(String supplement) {
		this.supplement = supplement;
	}

	public List<String> getFilenames() {
		return filenames;
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setFilenames(List<String> filenames) {
		this.filenames = filenames;
	}
}
