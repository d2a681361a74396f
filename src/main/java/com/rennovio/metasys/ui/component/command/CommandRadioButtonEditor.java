/*
 * Table cell editor that puts the JRadioButton stored as the cell value into a right-aligned
 * panel, so the table hosts the live button itself. Every cell is editable, and shouldSelectCell
 * returns false so that starting an edit leaves the table's selection alone. Stopping and
 * cancelling each send a ChangeEvent, with this editor as its source, to every registered
 * CellEditorListener; stopping always reports success.
 */
package com.rennovio.metasys.ui.component.command;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class CommandRadioButtonEditor extends JPanel implements TableCellEditor
{
	JRadioButton radioButton = null;
	EventListenerList listenerList = new EventListenerList();

	public CommandRadioButtonEditor()
	{
		this.setLayout(new FlowLayout(FlowLayout.RIGHT));
	}

	/**
	 * The panel is shared by every cell, so the previous button is removed before the new one is
	 * added. The value must be a JRadioButton or the cast throws. Adding it here takes it out of
	 * any container it was in before.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		this.removeAll();
		radioButton = (JRadioButton) value;
		this.add(radioButton);
		return this;
	}

	/**
	 * Returns the same button object that the table passed in, so committing an edit writes back
	 * an unchanged component.
	 */
	public Object getCellEditorValue()
	{
		return radioButton;
	}

	public boolean isCellEditable(EventObject e)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return false;
	}

	public boolean stopCellEditing()
	{
		// Tell everyone that editing has stopped
		ChangeEvent event = new ChangeEvent(this);
		fireEditingStopped(event);
		return true;
	}

	public void cancelCellEditing()
	{
		// Tell everyone that editing has been canceled
		ChangeEvent event = new ChangeEvent(this);
		fireEditingCancled(event);
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		this.listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		this.listenerList.remove(CellEditorListener.class, l);
	}

	private void fireEditingCancled(ChangeEvent event)
	{
		Object[] listeners = listenerList.getListeners(CellEditorListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			((CellEditorListener) listeners[i]).editingCanceled(event);
		}
	}

	private void fireEditingStopped(ChangeEvent event)
	{
		Object[] listeners = listenerList.getListeners(CellEditorListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			((CellEditorListener) listeners[i]).editingStopped(event);
		}
	}
}
