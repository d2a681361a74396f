package com.rennovio.framework.ui.component.table.groupabletableheader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model that also holds the column groups drawn by a GroupableTableHeader.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel {

	private final List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();

	public void addColumnGroup(ColumnGroup group) {
		columnGroups.add(group);
	}

	/**
	 * @return the group holding the column, null if it is in none
	 */
	public ColumnGroup getColumnGroup(TableColumn column) {
		// Groups are searched in the order they were added, so a column put in two groups reports
		// the first.
		for (ColumnGroup group : columnGroups) {
			if (group.contains(column)) {
				return group;
			}
		}
		return null;
	}

	public boolean hasColumnGroups() {
		return !columnGroups.isEmpty();
	}
}
