package com.rennovio.framework.ui.component.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A scroll pane showing a table whose first model column stays in place (in the row header)
 * while the other columns scroll. Both tables share the model, the row selection and the row
 * sorter.
 */
public class FixedColumnTablePane extends JScrollPane {

	private final JTable rowHeaderTable;

	private final JTable dataTable;

	private TableModel tableModel;

	/**
	 * Applied to columns created later by PaneTable and, through setMinColumnWidth, to existing
	 * ones.
	 */
	private int minColumnWidth = 15;

	private boolean alternatingRowColor = false;

	private boolean autoSizeColumns = false;

	private boolean editDataEnabled = true;

	private boolean showSelectedColumn = false;

	/**
	 * Listens to the current model. Only when autoSizeColumns is set does it fit both tables and
	 * then widen the row header to match.
	 */
	private final TableModelListener autoSizer = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			if (autoSizeColumns) {
				TableUtilities.sizeToFitTableColumn(rowHeaderTable, true);
				TableUtilities.sizeToFitTableColumn(dataTable, true);
				fitRowHeader();
			}
		}
	};

	public FixedColumnTablePane(TableModel model) {
		rowHeaderTable = new PaneTable(true);
		dataTable = new PaneTable(false);
		// One selection model for both tables, so a row selected in either is highlighted in both.
		dataTable.setSelectionModel(rowHeaderTable.getSelectionModel());
		// Columns keep their own widths and the data table scrolls sideways instead of squeezing
		// into the view.
		rowHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataTable.getTableHeader().setDefaultRenderer(
				new FixedColumnTableHeaderRenderer(dataTable.getTableHeader().getDefaultRenderer()));
		// fitRowHeader does nothing until the row header view is set, so the call after
		// setRowHeaderView is the one that sizes it.
		setModel(model);

		setViewportView(dataTable);
		setRowHeaderView(rowHeaderTable);
		fitRowHeader();
		// The row header table's header goes in the top-left corner, so the fixed column's title
		// lines up with the scrolling headers.
		setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());
		// These look-and-feel keys are optional; when absent, the default border and background
		// stay.
		if (UIManager.getBorder("FixedColumnTablePane.border") != null) {
			setBorder(UIManager.getBorder("FixedColumnTablePane.border"));
		}
		if (UIManager.getColor("FixedColumnTablePane.background") != null) {
			getViewport().setBackground(UIManager.getColor("FixedColumnTablePane.background"));
		}

		AbstractAction copy = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				copyTableRows();
			}
		};
		// Bound on both tables for when a descendant has focus, so Ctrl+C copies rows whichever
		// table or cell editor has focus.
		KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
		for (JTable table : new JTable[] { rowHeaderTable, dataTable }) {
			table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ctrlC, "copyTableRows");
			table.getActionMap().put("copyTableRows", copy);
		}
	}

	/**
	 * Shows the model in both tables: its first column in the row header, the others in the data
	 * table.
	 */
	public void setModel(TableModel model) {
		// Detaches the listener from the previous model so it no longer resizes for that model's
		// changes.
		if (tableModel != null) {
			tableModel.removeTableModelListener(autoSizer);
		}
		tableModel = model;
		// The model must not be null; a null model throws a NullPointerException here.
		model.addTableModelListener(autoSizer);
		rowHeaderTable.setModel(model);
		dataTable.setModel(model);
		// Setting a model fires no event to autoSizer, so it is run once here for the new model.
		autoSizer.tableChanged(new TableModelEvent(model));
		fitRowHeader();
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public JTable getDataTable() {
		return dataTable;
	}

	public JTable getRowHeaderTable() {
		return rowHeaderTable;
	}

	/**
	 * @return the selected rows (view indexes, shared by both tables)
	 */
	public int[] getSelectedRows() {
		return dataTable.getSelectedRows();
	}

	/**
	 * @return the selected cells of both tables as points (x: model row, y: model column); empty
	 * when none is selected
	 */
	public Point[] getSelectedCellsFromModel() {
		// Rows are shared, so a selected row gives points from each table: column 0 from the row
		// header, model columns 1 and up from the data table.
		List<Point> cells = new ArrayList<Point>();
		for (JTable table : new JTable[] { rowHeaderTable, dataTable }) {
			for (int row : table.getSelectedRows()) {
				for (int col = 0; col < table.getColumnCount(); col++) {
					if (table.isCellSelected(row, col)) {
						// Both indexes are converted so the points stay valid after sorting or
						// after data columns are dragged.
						cells.add(new Point(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(col)));
					}
				}
			}
		}
		return cells.toArray(new Point[cells.size()]);
	}

	/**
	 * Clears the row and column selection of both tables.
	 */
	public void clearCellSelection() {
		rowHeaderTable.clearSelection();
		dataTable.clearSelection();
		// Each table has its own column selection model, so both are cleared.
		rowHeaderTable.getColumnModel().getSelectionModel().clearSelection();
		dataTable.getColumnModel().getSelectionModel().clearSelection();
	}

	public void deselectAllRows() {
		rowHeaderTable.clearSelection();
		dataTable.clearSelection();
	}

	/**
	 * Both tables must use the same sorter, or the fixed column's rows would not line up with the
	 * data rows.
	 */
	public void setRowSorter(RowSorter<? extends TableModel> sorter) {
		rowHeaderTable.setRowSorter(sorter);
		dataTable.setRowSorter(sorter);
	}

	public void setReorderingAllowed(boolean allowed) {
		// Only the data table's header; the row header holds a single column.
		dataTable.getTableHeader().setReorderingAllowed(allowed);
	}

	public void setRowSelectionAllowed(boolean allowed) {
		rowHeaderTable.setRowSelectionAllowed(allowed);
		dataTable.setRowSelectionAllowed(allowed);
	}

	public void setColumnSelectionAllowed(boolean allowed) {
		dataTable.setColumnSelectionAllowed(allowed);
	}

	public void setSelectionMode(int selectionMode) {
		rowHeaderTable.setSelectionMode(selectionMode);
		dataTable.setSelectionMode(selectionMode);
	}

	public void setDragEnabled(boolean enabled) {
		rowHeaderTable.setDragEnabled(enabled);
		dataTable.setDragEnabled(enabled);
	}

	/**
	 * Sets the narrowest width of every column.
	 */
	public void setMinColumnWidth(int width) {
		// Stored first, because PaneTable reads it when it builds columns for a new model.
		minColumnWidth = width;
		applyMinColumnWidth(rowHeaderTable);
		applyMinColumnWidth(dataTable);
	}

	private void applyMinColumnWidth(JTable table) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			table.getColumnModel().getColumn(col).setMinWidth(minColumnWidth);
		}
	}

	/**
	 * Draws every second row in a darker background.
	 */
	public void setAlternatingRowColor(boolean alternating) {
		alternatingRowColor = alternating;
		// prepareRenderer reads the flag while painting, so a repaint shows the change at once.
		repaint();
	}

	/**
	 * Fits the columns to their content whenever the model changes.
	 */
	public void setAutoSizeColumns(boolean autoSize) {
		autoSizeColumns = autoSize;
		// Takes effect at once for the current model; turning it off leaves the current widths as
		// they are.
		autoSizer.tableChanged(new TableModelEvent(tableModel));
	}

	/**
	 * Lets the cells of the data table be edited (where the model allows).
	 */
	public void setEditDataEnabled(boolean enabled) {
		editDataEnabled = enabled;
		// An edit already open is cancelled, so its value is dropped rather than saved. Row header
		// editing does not depend on this flag.
		if (!enabled && dataTable.isEditing()) {
			dataTable.getCellEditor().cancelCellEditing();
		}
	}

	/**
	 * Highlights the header of the selected data column.
	 */
	public void setShowSelectedColumn(boolean show) {
		showSelectedColumn = show;
		dataTable.getTableHeader().repaint();
	}

	/**
	 * Gives the rows of the row header the heights of the rows of the data table.
	 */
	public void updateFixedColumnRowHeights() {
		// Bounded by both row counts, so tables of different length do not throw. Only differing
		// rows are set, since each call lays the table out again.
		for (int row = 0; row < dataTable.getRowCount() && row < rowHeaderTable.getRowCount(); row++) {
			if (rowHeaderTable.getRowHeight(row) != dataTable.getRowHeight(row)) {
				rowHeaderTable.setRowHeight(row, dataTable.getRowHeight(row));
			}
		}
	}

	/**
	 * Copies the selected rows (all columns) to the clipboard, a line per row, cells separated by
	 * tabs.
	 */
	protected void copyTableRows() {
		StringBuilder buffer = new StringBuilder();
		for (int viewRow : getSelectedRows()) {
			// Selected rows are view indexes and are converted because the sorter may reorder
			// them. All model columns are copied in model order, so a row "A", 1, null becomes
			// "A\t1\t\n".
			int row = dataTable.convertRowIndexToModel(viewRow);
			for (int col = 0; col < tableModel.getColumnCount(); col++) {
				if (col > 0) {
					buffer.append('\t');
				}
				Object value = tableModel.getValueAt(row, col);
				buffer.append(value == null ? "" : value.toString());
			}
			buffer.append('\n');
		}
		StringSelection selection = new StringSelection(buffer.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	private void fitRowHeader() {
		// getRowHeader() is null until setRowHeaderView, so calls made before that are skipped.
		if (getRowHeader() != null) {
			// The viewport takes the fixed table's preferred width so its whole column shows.
			getRowHeader().setPreferredSize(rowHeaderTable.getPreferredSize());
			revalidate();
		}
	}

	/**
	 * One of the two tables: the row header shows model column 0, the data table the others.
	 */
	private class PaneTable extends JTable {

		private final boolean rowHeader;

		PaneTable(boolean rowHeader) {
			this.rowHeader = rowHeader;
		}

		@Override
		public void createDefaultColumnsFromModel() {
			// Columns point at model indexes. For a model of 4 columns, the row header gets [0]
			// and the data table [1, 2, 3]; with no columns, neither gets any.
			TableModel m = getModel();
			if (m == null) {
				return;
			}
			// This runs again on every structure change of the model, so the old columns are
			// removed first.
			while (getColumnModel().getColumnCount() > 0) {
				getColumnModel().removeColumn(getColumnModel().getColumn(0));
			}
			int first = rowHeader ? 0 : 1;
			int last = rowHeader ? Math.min(1, m.getColumnCount()) : m.getColumnCount();
			for (int col = first; col < last; col++) {
				TableColumn column = new TableColumn(col);
				column.setHeaderValue(m.getColumnName(col));
				column.setMinWidth(minColumnWidth);
				addColumn(column);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Row header cells are editable whenever the model allows; editDataEnabled applies to
			// the data table only.
			return (rowHeader || editDataEnabled) && super.isCellEditable(row, column);
		}

		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			Component c = super.prepareRenderer(renderer, row, column);
			// a renderer may give no component (the tailored summary's, for a cell not yet filled)
			if (c != null && alternatingRowColor && !isCellSelected(row, column)) {
				// Odd view rows are darkened by 12 per channel, floored at 0: white (255,255,255)
				// becomes (243,243,243). Selected cells keep the selection color.
				Color background = getBackground();
				c.setBackground(row % 2 == 0 ? background : new Color(Math.max(background.getRed() - 12, 0),
						Math.max(background.getGreen() - 12, 0), Math.max(background.getBlue() - 12, 0)));
			}
			return c;
		}
	}

	/**
	 * The header renderer of the data table; the selected column is shown in bold when the pane
	 * shows the selected column.
	 */
	public class FixedColumnTableHeaderRenderer implements TableCellRenderer {

		private final TableCellRenderer delegate;

		/**
		 * A view column of the data table; -1 means none.
		 */
		private int selectedColumn = -1;

		public FixedColumnTableHeaderRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		/**
		 * @param column - the selected view column, -1 for none
		 */
		public void setSelectedColumn(int column) {
			selectedColumn = column;
			dataTable.getTableHeader().repaint();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The font is set to plain or bold on every call, because the delegate may hand back
			// the same label for each header cell.
			if (c instanceof JLabel) {
				Font font = c.getFont();
				if (font != null) {
					boolean bold = showSelectedColumn && column == selectedColumn;
					c.setFont(font.deriveFont(bold ? Font.BOLD : Font.PLAIN));
				}
			}
			return c;
		}
	}
}
