package com.rennovio.framework.ui.component.filterview;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * The filter remove class is used to remove system definition, date/time
 * attribute criteria or user defined criteria from the filter list.
 */
public class RemoveAction extends BaseFilterAction {

	private JComponent selectionComp = null;

	/**
	 * Constructs a remove action class and takes in a filter model, value, and
	 * etc.
	 * 
	 * @param code
	 *            The action code.
	 * @param value
	 *            The value of the action.
	 * @param dataFilterModel
	 *            The specified model.
	 */
	public RemoveAction(int code, Object value, DataFilterModel dataFilterModel) {
		super(code, value, dataFilterModel);
	}

	/**
	 * The method performed on the remove action event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// setSelectionComponent must have been called with a JTable first, otherwise this throws.
		JTable table = (JTable) selectionComp;
		int[] selRows = table.getSelectedRows();
		for (int count = selRows.length - 1; count >= 0; count--) {
			int row = selRows[count];
			// Rows are removed one at a time from the highest index down, so the remaining
			// indexes from the first selection still point at the right rows.
			getDataFilterModel().removeSelectedCriteria(row);
			getDataFilterModel().fireTableRowsDeleted(row, row);
			// After each removal one row stays selected: the same index if it still exists, else
			// the row above.
			if (table.getRowCount() > 0) {
				if (row < table.getRowCount()) {
					table.getSelectionModel().setSelectionInterval(row, row);
				} else if (row > 0) {
					table.getSelectionModel().setSelectionInterval(row - 1, row - 1);
				} else {
					table.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		}
	}

	/**
	 * Sets the table whose selected rows are removed by this action.
	 * 
	 * @param comp
	 *            The table component holding the selection.
	 */
	public void setSelectionComponent(JComponent comp) {
		selectionComp = comp;
	}
}
