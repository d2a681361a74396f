/*
 * Renders command cells through one reused CommandCellDisplayPanel, filled with each cell's
 * CommandData and enabled to match it. The editMode flag only decides whether the panel's edit
 * button is shown.
 */
package com.rennovio.metasys.ui.component.interlock;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class ActionCommandTableCellRenderer extends JTextArea implements
		TableCellRenderer {

	private boolean editMode = false;
	/**
	 * This panel is shared by every cell, so each render call overwrites the previous cell's data
	 * before the table paints it.
	 */
	private CommandCellDisplayPanel editPanel = new CommandCellDisplayPanel();

	public ActionCommandTableCellRenderer()
	{
		editPanel.setButtonAction(new SelectCommandAction());		
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The value must be non-null CommandData. Anything else throws on the cast or on
		// isEnabled.
		CommandData commandData = (CommandData) value;

		setEnabled(commandData.isEnabled());

		editPanel.setEnabled(commandData.isEnabled());
		if (!editMode)
		{
			editPanel.setCommandData(commandData);
			editPanel.showEditButton(false);
			return editPanel;
		}
		else
		{
			editPanel.setCommandData(commandData);
			editPanel.showEditButton(true);
			return editPanel;
		}
	}

	public void setEditMode(boolean flag)
	{
		editMode = flag;
		
	}
	
	public boolean isEditMode()
	{
		return editMode;
	}

	private class SelectCommandAction extends AbstractAction
	{
		public SelectCommandAction() {
			putValue(Action.NAME,"..."); //$NON-NLS-1$
		}
		
		public void actionPerformed(ActionEvent e) {
			
		}
	}

}
