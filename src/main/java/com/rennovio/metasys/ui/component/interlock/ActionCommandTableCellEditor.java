/*
 * Swing cell editor for command cells. When editing starts, it takes the cell's CommandData, shows
 * it in one shared CommandCellDisplayPanel and reads the row's priority from the table model. The
 * panel's "..." button runs SelectCommandAction, which checks permissions against that data and
 * priority, asks the user for a command, writes any choice into the same CommandData and ends
 * editing. getCellEditorValue then returns that object. Only the most recently opened cell's data
 * and priority are kept.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.EnabledDataType;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ActionCommandTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private CommandCellDisplayPanel retComponent = new CommandCellDisplayPanel();
	private CommandData commandData = null;
	private Integer theRowPriority = null;

	public ActionCommandTableCellEditor()
	{
		retComponent.setButtonAction(new SelectCommandAction());
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		commandData = (CommandData) value;
		retComponent.setCommandData(commandData);
		// The model is cast, so the table must use an ActionsGroupModel, or this throws
		// ClassCastException.
		theRowPriority = getRowPriority(row,(ActionsGroupModel)table.getModel());
		return retComponent;
	}
	
	/**
	 * Returns null unless column 3 holds an EnabledDataType wrapping Data whose enum content is
	 * non-empty. For example, content "2" gives 2, while non-integer text makes parseInt throw
	 * NumberFormatException.
	 */
	private Integer getRowPriority(int viewRow,ActionsGroupModel theActionModel) {
		Integer zNewPriorityIndex = null;
		
		// column 3 holds the row's priority
		Object zPriCell = theActionModel.getValueAt(viewRow, 3);
		if ((zPriCell != null) && (zPriCell instanceof EnabledDataType)) {
			Object zPriData = ((EnabledDataType)zPriCell).getDomainObject();
			if ((zPriData != null) && (zPriData instanceof Data)) {
				com.rennovio.domain.core.Enum zPriEnum = ((Data)zPriData).getEnum();
				if (zPriEnum != null) {
					String zEnumVal = zPriEnum.getContent();
					if ((zEnumVal != null) && (zEnumVal.length() > 0)) {
							zNewPriorityIndex = new Integer(Integer.parseInt(zEnumVal));
					}
				}
			}
		}
		return zNewPriorityIndex;
	}

	public Object getCellEditorValue() {
		return commandData;
	}
	
	private class SelectCommandAction extends AbstractAction {
		public SelectCommandAction() {
			putValue(Action.NAME,"..."); //$NON-NLS-1$
		}
		
		public void actionPerformed(ActionEvent e) {
			// Test permissions, showing an error if they are missing.
			if (CommandSelection.testPermissions(commandData,theRowPriority)) {
				CommandSelection zCommandSelect = new CommandSelection(commandData);
				Command selected = zCommandSelect.getDesiredCommandFromUser();
				if (selected != null) {
					// a valid command was selected.
					commandData.updateCommandData(selected);
				}
				zCommandSelect.close();
				// Editing stops even when the user picked nothing, so the table then receives the
				// unchanged CommandData.
				stopCellEditing();
			} else {
				CommandSelection.displayPermissionsError();
			}
		}
	}
}
