/*
 * Edits a cell by handing the table the component stored as the cell's value, and reports that
 * same value back when editing stops.
 */
package com.rennovio.metasys.ui.component.group;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ComponentPassThroughTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final Logger logger = LogManager.getLogger(ComponentPassThroughRenderer.class);
	
	private Object theValue = null;

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Stored before the type check, so getCellEditorValue returns the original value even when
		// it is not a component.
		theValue = value;
		if ( value instanceof Component ) {
			return (Component)value;
		} else {
			logger.error("Invalid value in ComponentPassThroughTableCellEditor");
		}
		return null;
	}

	@Override
	public Object getCellEditorValue() {
		return theValue;
	}

}
