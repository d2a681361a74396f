package com.rennovio.framework.ui.component.table;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.jidesoft.grid.TableModelWrapper;

/**
 * Helpers to size the columns and rows of tables to their content.
 */
public class TableUtilities {

	/** Room left on each side of a cell's content. */
	private static final int CELL_MARGIN = 4;

	private TableUtilities() {
	}

	/**
	 * Sizes every column to its widest cell, header included.
	 *
	 * @return the total width of the columns
	 */
	public static int sizeToFitTableColumn(JTable table) {
		return sizeToFitTableColumn(table, true);
	}

	/**
	 * Sizes every column to its widest cell.
	 *
	 * @return the total width of the columns
	 */
	public static int sizeToFitTableColumn(JTable table, boolean includeHeader) {
		int total = 0;
		for (int col = 0; col < table.getColumnCount(); col++) {
			total += sizeToFitTableColumn(table, col, includeHeader);
		}
		return total;
	}

	/**
	 * Sizes a column to its widest cell, header included.
	 */
	public static int sizeToFitTableColumn(JTable table, int column) {
		return sizeToFitTableColumn(table, column, true);
	}

	/**
	 * Sizes a (view) column to its widest cell; a column the table doesn't have is left alone.
	 *
	 * @return the new width, 0 when the column doesn't exist
	 */
	public static int sizeToFitTableColumn(JTable table, int column, boolean includeHeader) {
		return sizeToFitTableColumn(table, column, includeHeader, false);
	}

	/**
	 * @param fixWidth - true to also keep the user (and the table's auto resizing) from changing
	 * the width
	 */
	public static int sizeToFitTableColumn(JTable table, int column, boolean includeHeader, boolean fixWidth) {
		if (table == null || column < 0 || column >= table.getColumnCount()) {
			return 0;
		}
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		int width = widestCellInColumn(table, column, includeHeader);
		// Min is set before max because setMaxWidth never goes below the current minimum. Without
		// fixWidth, a measured width below the minimum is raised to the minimum.
		if (fixWidth) {
			tableColumn.setMinWidth(width);
			tableColumn.setMaxWidth(width);
		} else if (width < tableColumn.getMinWidth()) {
			width = tableColumn.getMinWidth();
		}
		// Both widths are set: the width shows at once, and the preferred width is what later
		// table layouts start from.
		tableColumn.setPreferredWidth(width);
		tableColumn.setWidth(width);
		return width;
	}

	/**
	 * @return the width needed by the widest cell of the (view) column, margins included
	 */
	public static int widestCellInColumn(JTable table, int column, boolean includeHeader) {
		if (table == null || column < 0 || column >= table.getColumnCount()) {
			return 0;
		}
		int width = 0;
		if (includeHeader) {
			width = headerComponent(table, column).getPreferredSize().width;
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			// prepareRenderer applies the table's per-cell setup, so the measured component
			// matches what is painted.
			Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			if (c != null) {
				width = Math.max(width, c.getPreferredSize().width);
			}
		}
		// Margins are added once per column. For example, a widest cell of 50 and spacing of 1
		// give 50 + 1 + 8 = 59.
		return width + table.getIntercellSpacing().width + 2 * CELL_MARGIN;
	}

	/**
	 * @return the height needed by the highest header cell
	 */
	public static int highestCellInTableHeader(JTable table) {
		int height = 0;
		for (int col = 0; col < table.getColumnCount(); col++) {
			height = Math.max(height, headerComponent(table, col).getPreferredSize().height);
		}
		return height;
	}

	private static Component headerComponent(JTable table, int column) {
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getHeaderRenderer();
		// A table without a header measures its headings with its Object renderer.
		if (renderer == null) {
			renderer = table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer()
					: table.getDefaultRenderer(Object.class);
		}
		// Row -1 is the row a header renderer is given.
		return renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
	}

	/**
	 * Sets the height of every row to the height of its highest cell.
	 */
	public static void resizeTableRows(JTable table) {
		for (int row = 0; row < table.getRowCount(); row++) {
			int height = 0;
			for (int col = 0; col < table.getColumnCount(); col++) {
				Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				height = Math.max(height, c.getPreferredSize().height);
			}
			height += table.getIntercellSpacing().height;
			// A height of 0 is skipped because setRowHeight rejects values below 1. Rows whose
			// height is unchanged are not set again.
			if (height > 0 && table.getRowHeight(row) != height) {
				table.setRowHeight(row, height);
			}
		}
	}

	/**
	 * @return the height of all the rows together
	 */
	public static int getTableRowsTotalHeight(JTable table) {
		int height = 0;
		for (int row = 0; row < table.getRowCount(); row++) {
			// This sums the per-row heights, which can differ after resizeTableRows.
			height += table.getRowHeight(row);
		}
		return height;
	}

	/**
	 * Widens the last column so that the columns fill the width the container shows (the
	 * viewport's width when the table scrolls); a last column wider than that is left alone.
	 */
	public static void sizeLastColumn(JTable table, Container container) {
		int count = table.getColumnCount();
		if (count == 0) {
			return;
		}
		Container parent = table.getParent();
		// Inside a scroll pane the table may be wider than what shows, so the viewport width is
		// used.
		int available = parent instanceof JViewport ? parent.getWidth() : container.getWidth();
		int others = 0;
		for (int col = 0; col < count - 1; col++) {
			others += table.getColumnModel().getColumn(col).getWidth();
		}
		TableColumn last = table.getColumnModel().getColumn(count - 1);
		// The last column is never narrower than its content. For example, 400 available, 300
		// taken and content of 80 give 100; with 350 taken it stays at 80.
		int width = Math.max(available - others, widestCellInColumn(table, count - 1, true));
		if (width != last.getPreferredWidth()) {
			last.setPreferredWidth(width);
			last.setWidth(width);
		}
	}

	/**
	 * @return the column showing the given model column, null if none does
	 */
	public static TableColumn findTableColumn(JTable table, int modelIndex) {
		// The first matching column wins; a column removed from the column model is not found.
		Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = columns.nextElement();
			if (column.getModelIndex() == modelIndex) {
				return column;
			}
		}
		return null;
	}

	/**
	 * @return a new column model with copies of the columns (model index, widths, header,
	 * renderers and editors)
	 */
	public static TableColumnModel duplicateColumnModel(TableColumnModel columnModel) {
		DefaultTableColumnModel copy = new DefaultTableColumnModel();
		for (int col = 0; col < columnModel.getColumnCount(); col++) {
			TableColumn column = columnModel.getColumn(col);
			// Renderer, editor and header renderer instances are shared with the original, not
			// copied. The constructor's width also becomes the preferred width, which the next
			// line replaces.
			TableColumn newColumn = new TableColumn(column.getModelIndex(), column.getWidth(), column.getCellRenderer(),
					column.getCellEditor());
			newColumn.setPreferredWidth(column.getPreferredWidth());
			newColumn.setMinWidth(column.getMinWidth());
			newColumn.setMaxWidth(column.getMaxWidth());
			newColumn.setIdentifier(column.getIdentifier());
			newColumn.setHeaderValue(column.getHeaderValue());
			newColumn.setHeaderRenderer(column.getHeaderRenderer());
			copy.addColumn(newColumn);
		}
		copy.setColumnMargin(columnModel.getColumnMargin());
		return copy;
	}

	/**
	 * @return a header for the table over the column model, drawn like the given header
	 */
	public static JTableHeader duplicateTableHeader(JTable table, TableColumnModel columnModel, JTableHeader header) {
		JTableHeader copy = new JTableHeader(columnModel);
		// Without setTable, the header's getTable returns null to its UI and renderers.
		copy.setTable(table);
		if (header != null) {
			copy.setDefaultRenderer(header.getDefaultRenderer());
			copy.setFont(header.getFont());
			copy.setForeground(header.getForeground());
			copy.setBackground(header.getBackground());
			copy.setReorderingAllowed(header.getReorderingAllowed());
			copy.setResizingAllowed(header.getResizingAllowed());
		}
		return copy;
	}

	/**
	 * @return the model under the wrapping (sorting, filtering) models
	 */
	public static TableModel getActualModel(TableModel model) {
		TableModel actual = model;
		// Wrappers are unwrapped to any depth; a null model comes back as null.
		while (actual instanceof TableModelWrapper) {
			actual = ((TableModelWrapper) actual).getActualModel();
		}
		return actual;
	}
}
