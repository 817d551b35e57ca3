/*
 * Serialisable base of the multi-access keys, holding the ClassId, the name and the chosen flag.
 * MKSExpandableListAdapter highlights a main key's header when isActive returns true.
 */
package de.belsanex.florahelvetica.beans.mks.basic;

import java.io.Serializable;

/**
 * Common part of the multi-access keys: the ClassId of the key, its name in the app language and
 * whether it is chosen.
 */
public class SimpleMultiaccessKeyObject implements Serializable {

	private static final long serialVersionUID = 2948409012519365761L;

	private int classId;

	private String name;

	/**
	 * False until set, so a new key starts unchosen.
	 */
	private boolean active;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
