/*
 * Serializable holder for a list of MultiAccessKey entries that starts empty; getList returns the
 * stored list itself and setList replaces the reference, so edits through either affect this
 * holder.
 */
package de.belsanex.florahelvetica.beans;

import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi-Access key structure list container.
 * 
 */
public class MKSListe implements Serializable {

	private static final long serialVersionUID = 66152907676706039L;

	private List<MultiAccessKey> mlist = new ArrayList<MultiAccessKey>();

	/**
	 * @return Multi-Access key structure list container.
	 */
	public List<MultiAccessKey> getList() {
		return mlist;
	}

	public void setList(List<MultiAccessKey> list) {
		this.mlist = list;
	}

}
