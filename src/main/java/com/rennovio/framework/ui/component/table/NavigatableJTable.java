/*
 * Tab and Shift-Tab call one search, with direction +1 or -1. It walks the cells row by row from
 * the lead selection and wraps around the table's ends. It selects and starts editing the first
 * editable cell it finds.
 */
package com.rennovio.framework.ui.component.table;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * A table in which Tab and Shift-Tab move to the next and previous editable cell (going on to the
 * next or previous row), and start editing it.
 */
public class NavigatableJTable extends JTable {

	public NavigatableJTable() {
		super();
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "nextEditableCell");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), "previousEditableCell");
		getActionMap().put("nextEditableCell", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveToEditableCell(1);
			}
		});
		getActionMap().put("previousEditableCell", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				moveToEditableCell(-1);
			}
		});
	}

	private void moveToEditableCell(int direction) {
		int rows = getRowCount();
		int cols = getColumnCount();
		if (rows == 0 || cols == 0) {
			return;
		}
		// Ends the open edit before the selection moves.
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		// A lead index of -1 (no selection) starts the search at cell 0,0.
		int row = Math.max(getSelectionModel().getLeadSelectionIndex(), 0);
		int col = Math.max(getColumnModel().getSelectionModel().getLeadSelectionIndex(), 0);
		int index = row * cols + col;
		for (int i = 1; i <= rows * cols; i++) {
			// Adding the cell count before the second modulo keeps backward steps positive. For 3
			// rows and 4 columns, index 0 and direction -1 give (-1 % 12 + 12) % 12 = 11, so row 2
			// and column 3.
			int next = ((index + direction * i) % (rows * cols) + rows * cols) % (rows * cols);
			int r = next / cols;
			int c = next % cols;
			if (isCellEditable(r, c)) {
				changeSelection(r, c, false, false);
				editCellAt(r, c);
				return;
			}
		}
	}
}
