/*
 * A node in a tree of multi-access key entries, compared and ordered by class id. addSubKey
 * creates the child list on first use, so leaves keep a null list. Selection is shared with the
 * FullMKSService singleton, getInfo builds a comma-separated summary of selected names, and
 * getPath turns a stored comma-separated path into an arrow-joined string.
 */
package de.belsanex.florahelvetica.beans.mks;

import de.belsanex.florahelvetica.beans.mks.basic.SimpleMultiaccessKeyObject;
import de.belsanex.florahelvetica.service.mks.FullMKSService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiAccessKey extends SimpleMultiaccessKeyObject implements Comparable<MultiAccessKey> {

	private static final long serialVersionUID = 7595914408715753995L;
	private boolean expanded;
	private List<MultiAccessKey> subclassArray;
	private String path;
	private boolean allowed = false;
	private boolean selected = false;

	public boolean isExpanded() {
		return this.expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public List<MultiAccessKey> getSubclassArray() {
		return this.subclassArray;
	}

	public void addSubKey(MultiAccessKey subKey) {
		if (subclassArray == null) {
			subclassArray = new ArrayList<MultiAccessKey>();
		}
		subclassArray.add(subKey);

	}

	public boolean isSelected() {
		// A non-allowed node with children counts as selected when any child is, otherwise it
		// falls back to its own flag; leaves and allowed nodes ask the service by class id and
		// ignore the local flag.
		if (subclassArray != null) {
			if (!allowed) {
				for (MultiAccessKey subKey : subclassArray) {
					if (subKey.isSelected()) {
						return true;
					}
				}
				return selected;
			} else {
				return FullMKSService.getInstance().contains(getClassId());
			}
		} else {
			return FullMKSService.getInstance().contains(getClassId());
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// Keeps the service in step with the local flag so the id-based lookups in isSelected see
		// the change.
		FullMKSService.getInstance().setKeyStatus(getClassId(), selected);
	}

	@Override
	public boolean equals(Object obj) {
		return this.getClassId() == ((MultiAccessKey) obj).getClassId();
	}

	public String getInfo() {
		if (subclassArray != null) {
			StringBuilder info = new StringBuilder();

			for (MultiAccessKey key : subclassArray) {
				if (key.isExpanded()) {
					if (key.isAllowed()) {
						if (key.isSelected()) {
							info.append(key.getName()).append(", ");
							// A child without selected subkeys adds only its name.
							if (key.getInfo().length() > 0) {
								info.append(key.getInfo()).append(", ");
							}
						}

					} else {
						String subInfo = key.getInfo();
						// Requiring more than two characters skips empty child summaries.
						if (subInfo.length() > 2) {
							info.append(subInfo).append(", ");
						}
					}
				} else {
					if (key.isSelected()) {
						info.append(key.getName()).append(", ");
					}

				}
			}

			// Every added entry ends in ", ", so cutting two characters drops the trailing
			// separator: "Rot, Blau, " becomes "Rot, Blau", and a buffer shorter than three gives
			// "".
			return info.length() < 3 ? "" : info.substring(0, info.length() - 2);

		}
		return "";
	}

	public String getPath() {
		String[] list = path.split(",");
		List<String> p = new ArrayList<String>();

		for (String s : list) {
            if (!s.equals(",")) {
                p.add(s);
            }
        }

		// Example: a stored path "A,B,C" becomes "C -> B -> A".
		Collections.reverse(p);

		String result = "";
		for (String s : p) {
			if (result.length() == 0) {
				result = s;
			} else {
				result = result + " -> " + s;
			}
		}

		return result;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int compareTo(MultiAccessKey o) {
		return ((Integer) getClassId()).compareTo(o.getClassId());
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

}
