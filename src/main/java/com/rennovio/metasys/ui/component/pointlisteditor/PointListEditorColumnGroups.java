/*
 * Lists the column groups that columns can belong to, each with an index and a name string;
 * getColumnGroups returns all groups ordered by index, using a private comparator.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import java.util.Arrays;
import java.util.Comparator;

public enum PointListEditorColumnGroups {

	NONE(0, ""),
	TREND(1, "TrendWizard.DefaultBaseName"),
	ALARM(2, "AlarmWizard.DefaultBaseName"),
	TOTALIZATION(3, "TotWizard.DefaultBaseName");

	private final int index;
	private final String name;

	private PointListEditorColumnGroups(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex(){
		return index;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * values() yields a new array on each call, so sorting it leaves the enum's own order
	 * untouched; with the constants shown, declaration order already matches index order.
	 */
	public static PointListEditorColumnGroups[] getColumnGroups(){
		PointListEditorColumnGroups[] groups = PointListEditorColumnGroups.values();
        Arrays.sort(groups, new PointListEditorColumnGroupsComparator());
        return groups;
	}

	
	private static class PointListEditorColumnGroupsComparator implements Comparator<PointListEditorColumnGroups> {

		@Override
		public int compare(PointListEditorColumnGroups item0, PointListEditorColumnGroups item1) {
			Integer i0 = item0.getIndex();
			Integer i1 = item1.getIndex();
			return i0.compareTo(i1);
		}
	}
	
}
