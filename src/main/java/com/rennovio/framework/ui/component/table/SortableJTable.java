package com.rennovio.framework.ui.component.table;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table whose rows are sorted by a column when its header is clicked (a second click on the
 * same column reverses the order), if the model is a SortableTableModel that allows sorting that
 * column. The sorted column shows an arrow in its header. Ctrl-C copies the selected rows.
 */
public class SortableJTable extends JTable {

	/**
	 * This is a model index, -1 when unsorted. It is kept in model terms so the arrow follows the
	 * column when view columns move.
	 */
	private int sortedModelColumn = -1;

	private boolean ascending = true;

	public SortableJTable() {
		super();
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copyTableRows");
		getActionMap().put("copyTableRows", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				copyTableRows();
			}
		});
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		JTableHeader header = super.createDefaultTableHeader();
		// The look-and-feel renderer is wrapped, so headers keep its look and only gain the arrow.
		final TableCellRenderer defaultRenderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (c instanceof JLabel) {
					// A negative column converts to itself and would match -1, the unsorted value.
					// The icon is set or cleared on every call because one renderer component may
					// draw every heading.
					boolean sorted = column >= 0 && convertColumnIndexToModel(column) == sortedModelColumn;
					((JLabel) c).setIcon(sorted ? UIManager.getIcon(ascending ? "Table.ascendingSortIcon"
							: "Table.descendingSortIcon") : null);
					((JLabel) c).setHorizontalTextPosition(JLabel.LEFT);
				}
				return c;
			}
		});
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click sorts only once, because its second click has a click count of 2.
				if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 1) {
					return;
				}
				int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
				if (viewColumn >= 0) {
					sortByViewColumn(viewColumn);
				}
			}
		});
		return header;
	}

	private void sortByViewColumn(int viewColumn) {
		if (!(getModel() instanceof SortableTableModel)) {
			return;
		}
		SortableTableModel model = (SortableTableModel) getModel();
		TableColumn column = getColumnModel().getColumn(viewColumn);
		// The header text is looked up first; a null or unknown header falls back to the column's
		// model index.
		int modelColumn = column.getHeaderValue() == null ? -1
				: model.getColumnIndexFromModel(column.getHeaderValue().toString());
		if (modelColumn < 0) {
			modelColumn = column.getModelIndex();
		}
		if (!model.isColumnSortable(modelColumn)) {
			return;
		}
		// An open editor keeps its row index, which would point at another row once the rows move.
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		// A newly clicked column always starts ascending; clicking the same column again toggles
		// the order.
		boolean asc = modelColumn == sortedModelColumn ? !ascending : true;
		model.sortByColumn(modelColumn, asc);
		setSortedByColumn(modelColumn, asc);
	}

	/**
	 * Shows the sort arrow on the given model column.
	 */
	public void setSortedByColumn(int modelColumn, boolean ascending) {
		// This only records the sort and repaints; the model is not sorted here.
		this.sortedModelColumn = modelColumn;
		this.ascending = ascending;
		if (getTableHeader() != null) {
			getTableHeader().repaint();
		}
	}

	/**
	 * Removes the sort arrow; the model stops keeping its rows sorted.
	 */
	public void removeSortableIcon() {
		sortedModelColumn = -1;
		ascending = true;
		if (getModel() instanceof SortableTableModel) {
			((SortableTableModel) getModel()).endSorting();
		}
		if (getTableHeader() != null) {
			getTableHeader().repaint();
		}
	}

	/**
	 * Copies the selected rows to the system clipboard, a line per row, cells separated by tabs.
	 */
	protected void copyTableRows() {
		// These are view indexes, so the copy follows the shown row and column order. Every row
		// ends with a newline, and an empty selection copies empty text.
		int[] rows = getSelectedRows();
		StringBuilder buffer = new StringBuilder();
		for (int row : rows) {
			for (int col = 0; col < getColumnCount(); col++) {
				if (col > 0) {
					buffer.append('\t');
				}
				Object value = getValueAt(row, col);
				buffer.append(value == null ? "" : value.toString());
			}
			buffer.append('\n');
		}
		StringSelection selection = new StringSelection(buffer.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
