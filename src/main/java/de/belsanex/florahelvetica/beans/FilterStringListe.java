/*
 * Serializable wrapper around one list of FilterString entries that starts empty; getter and
 * setter share the list by reference.
 */
package de.belsanex.florahelvetica.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterStringListe implements Serializable {
	private static final long serialVersionUID = -800819815835612555L;
	private List<FilterString> list = new ArrayList<FilterString>();

	public List<FilterString> getList() {
		return list;
	}

	public void setList(List<FilterString> list) {
		this.list = list;
	}

	

}
