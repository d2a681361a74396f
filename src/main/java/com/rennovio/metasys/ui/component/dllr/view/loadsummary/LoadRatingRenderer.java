/*
 * Renders load rating cells and the other data types in the table, choosing the background from
 * the cell's state. A wrapper is unwrapped and rendered again; a LoadRatingType is drawn with a
 * new LoadRatingField and other types use the component map. The background is chosen in this
 * order: invalid, then modified, then selected, then the striped default.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This class will render the Load Rating field
 */
public class LoadRatingRenderer implements TableCellRenderer {
    /**
     * The four colours are read from UIManager once per renderer; the reference comparisons
     * further down depend on these same objects.
     */
    private final Color ALTER_ROW = UIManager.getColor("JCI.alternativeTableRowBackground");

    private final Color INVALID = UIManager.getColor("JCI.invalidBackground");

    private final Color MODIFIED = UIManager.getColor("JCI.modifiedBackground");

    private final Color SELECTED = UIManager.getColor("JCI.selectionBackground");

    /**
     * Both modes start false and apply to every component created after the setters change them.
     */
    private boolean editMode = false;

    private boolean configMode = false;
    
    protected DataTypeCellRendererComponentMap dtcrComponentMap = null;
    
    /**
     * @param dtcrComponentMap the map providing the components for other data types
     */
    public LoadRatingRenderer(DataTypeCellRendererComponentMap dtcrComponentMap) {
    	this.dtcrComponentMap = dtcrComponentMap;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object dTypeValue, boolean isSelected, boolean hasFocus, int row, int column) {
        
        DataType dt = (DataType) dTypeValue;
        Component comp = null;
        if (dTypeValue instanceof LoadTypeDataWrapper) {
            return getTableCellRendererComponent(table, ((LoadTypeDataWrapper) dTypeValue).getWrappedDataType()  , isSelected, hasFocus, row, column);
        }
        if (dTypeValue instanceof LoadRatingType) {
           // The load rating field gets its modes through the getters and other types read the
           // fields directly; both give the same values.
           comp = new LoadRatingField();
           ((LoadRatingField) comp).setDataType(dt, isEditMode(), isConfigMode());
        }
        else {
           comp = (Component) dtcrComponentMap.getCellComponent(
                    dt, editMode, configMode);
        }
        ((JComponent)comp).setOpaque(true);
        ((JComponent)comp).setForeground(table.getForeground());
        // Invalid beats modified, and modified beats selection, so a selected invalid cell still
        // shows the invalid colour and keeps the table's foreground.
        if (!dt.isValid()) {
            ((JComponent)comp).setBackground(INVALID);
        }
        else if (dt.isModified()) {
            ((JComponent)comp).setBackground(MODIFIED);
        }
        else if (isSelected) {
            ((JComponent)comp).setBackground(SELECTED);
            ((JComponent)comp).setForeground(table.getSelectionForeground());
        }
        else {
            ((JComponent)comp).setBackground(table.getBackground());
        }
        // The background is compared by reference with the state colours, so only a cell left at
        // the table background is striped: for example, row 3 gets ALTER_ROW and row 4 gets the
        // table background.
        if (((JComponent)comp).getBackground() != INVALID && ((JComponent)comp).getBackground() != MODIFIED && ((JComponent)comp).getBackground() != SELECTED) {
            if (row % 2 != 0) {
                ((JComponent)comp).setBackground(ALTER_ROW);
            }
            else {
                ((JComponent)comp).setBackground(table.getBackground());
            }
        }
        return comp;
    }

    /**
     * @return the configMode
     */
    public boolean isConfigMode() {
        return configMode;
    }

    /**
     * @param configMode the configMode to set
     */
    public void setConfigMode(boolean configMode) {
        this.configMode = configMode;
    }

    /**
     * @return the editMode
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * @param editMode the editMode to set
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
