/*
 * Keeps a heading text and the columns it spans; GroupableTableColumnModel asks each group whether
 * it holds a given column.
 */
package com.rennovio.framework.ui.component.table.groupabletableheader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A heading drawn over a run of table columns.
 */
public class ColumnGroup {

	private final String text;

	private final List<TableColumn> columns = new ArrayList<TableColumn>();

	public ColumnGroup(String text) {
		this.text = text;
	}

	public void add(TableColumn column) {
		// Null and repeated columns are skipped, so each column is held at most once.
		if (column != null && !columns.contains(column)) {
			columns.add(column);
		}
	}

	public String getText() {
		return text;
	}

	public boolean contains(TableColumn column) {
		return columns.contains(column);
	}
}
