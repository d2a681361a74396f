/*
 * Wraps another TableCellEditor in a BorderLayout panel. For each edit, the inner editor's
 * component is placed in the centre and the panel takes the table's background. Every CellEditor
 * call, including value, editability, stop, cancel and listener registration, passes straight to
 * the inner editor.
 */
package com.rennovio.metasys.ui.component.interlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class ComponentFloatingEditor extends JPanel implements TableCellEditor
{
    private static final long serialVersionUID = 5495042309203116769L;
    private TableCellEditor editor;

    
    public ComponentFloatingEditor( TableCellEditor editor )
    {
        // The wrapped editor owns all editing state; this panel only hosts its component.
        this.editor = editor;
        setLayout(new BorderLayout());
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
        Component comp = editor.getTableCellEditorComponent(table, value,  isSelected, row, column);
        // The same panel is reused for every cell, so the previous cell's component is removed
        // before the new one is added.
        removeAll();
        add(comp, BorderLayout.CENTER);
        // The panel uses the table's background, so any space around the inner component matches
        // the table.
        setBackground(table.getBackground());
        // The table gets the panel, not the inner component, as the editor to display.
        return this;
    }

    /**
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // The value comes from the inner editor, since that editor's component is the one the user
        // edits.
        return editor.getCellEditorValue();
    }

    /**
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable( EventObject anEvent )
    {
        return editor.isCellEditable(anEvent);
    }

    /**
     * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell( EventObject anEvent )
    {
        return editor.shouldSelectCell(anEvent);
    }

    /**
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing()
    {
        return editor.stopCellEditing();
    }

    /**
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing()
    {
        editor.cancelCellEditing();
    }

    /**
     * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void addCellEditorListener( CellEditorListener l )
    {
        editor.addCellEditorListener(l);
    }

    /**
     * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void removeCellEditorListener( CellEditorListener l )
    {
        editor.removeCellEditorListener(l);
    }
}
