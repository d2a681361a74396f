package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.util.List;

/**
 * Group represents a set of sibling nodes with close proximity to one another.
 */
public class Group extends Siblings {

	/**
	 * Checks the given index in child vector, and
	 * determines if it is adjacent to a part of this group.
	 * @param i index in the child vector
	 * @return true if the index is directly before or after one of the group's locations
	 */
	public boolean isNear(int i) {
		boolean isnear = false;

		List<Integer> partlocations = getLocations();
		for (int j = 0; j < partlocations.size(); j++) {
			// Adjacent means exactly one position away; an index equal to a location itself is not
			// near.
			if (i == partlocations.get(j) + 1
					|| i == partlocations.get(j) - 1) {
				isnear = true;
				break;
			}
		}

		return isnear;
	}
}
