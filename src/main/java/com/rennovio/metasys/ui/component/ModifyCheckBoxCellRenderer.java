package com.rennovio.metasys.ui.component;

import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A single JCheckBox instance serves every cell, so state set for one cell carries into the next
 * call unless reset.
 */
public class ModifyCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    
    /**
     * Remembered from the last render call so isOpaque can answer during painting.
     */
    private boolean isRowSelected;
    
    /**
     * Constructor
     */
    public ModifyCheckBoxCellRenderer() {
	super();
	setHorizontalAlignment(JCheckBox.CENTER);
	// Top alignment keeps the box level with the first line in taller rows.
	setVerticalAlignment(JCheckBox.TOP);
    }
    
    /**
     * Override
     * @return The name used in the UIDefaults table to find the
     *	LookAndFeel specific UI Component that represents this item. 
     */
    public String getName() {
	
	String name = super.getName();
	if (name == null) {
	    // Falls back to the shared table renderer name when none was set, so look-and-feel lookups
	    // find defaults.
	    name = "Table.cellRenderer";
	}
	return name;        
    }
    
    /**
     * Override
     * @param table the <code>JTable</code>
     * @param value the value to assign to the cell at <code>[row, column]</code>
     * @param isSelected true if cell is selected
     * @param hasFocus true if cell has focus
     * @param row the row of the cell to render
     * @param column the column of the cell to render
     * @return the default table cell renderer
    */
    public Component getTableCellRendererComponent(JTable table, Object value, 
	boolean isSelected, boolean hasFocus, int row, int column) {
	isRowSelected = isSelected;
	// If column 2 of this row holds a DefaultDataType, render it with that column's renderer.
	Object firstColValue = table.getValueAt(row, 2);
	if (firstColValue instanceof DefaultDataType) {
	    setBackground(table.getBackground());
	    return table.getCellRenderer(row, 2).getTableCellRendererComponent(
	    table, firstColValue, isSelected, hasFocus, row, 2);
	}
	
	if (isSelected) {
	    setForeground(table.getSelectionForeground());
	    setBackground(table.getSelectionBackground());
	} else {
	    int row2 = row;
	    // Unselected rows take the look-and-feel's alternating row color for their index.
	    setBackground(LAFUtilities.getTableRowColor(row2));
	    setForeground(table.getForeground());
	}
	// A null value shows unchecked; a non-Boolean value throws ClassCastException.
	setSelected((value != null && ((Boolean)value).booleanValue()));
	
	return this;
    }
    
    // Selected rows are always painted opaque so the selection background shows.
    public boolean isOpaque() {                
        // Selected rows paint opaque so the selection background set above is visible.
        return isRowSelected ? true : super.isOpaque();
    }
}
