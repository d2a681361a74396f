/*
 * Mutable pair of ints, minStateCount and enumSet, both required by the only constructor and
 * changeable afterwards through setters.
 */
package com.rennovio.domain.globalcommand;

public class GCEnumProp {
	private int minStateCount;
	private int enumSet;

	public GCEnumProp(int minStateCount, int enumSet) {
		this.minStateCount = minStateCount;
		this.enumSet = enumSet;

	}

	public int getMinStateCount() {
		return minStateCount;
	}

	public int getEnumSet() {
		return enumSet;
	}

	public void setMinStateCount(int minStateCount) {
		this.minStateCount = minStateCount;
	}

	public void setEnumSet(int enumSet) {
		this.enumSet = enumSet;
	}

}
