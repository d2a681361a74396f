/*
 * Paints an attribute-reference table cell in one of two ways, chosen by a flag the owner sets
 * through setEditMode. In read-only mode it paints as a plain label with the attribute's display
 * value. In edit mode it paints as this combo box itself. In both modes the enabled state follows
 * isAbleToRetrieveAttributes on the value.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeComboBox;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AttrRefDataTypeComboBoxRenderer 
	extends AttrRefDataTypeComboBox
	implements TableCellRenderer
{
    private boolean editMode;
    private JLabel jLabel = new JLabel();

    public AttrRefDataTypeComboBoxRenderer()
    {
        super(false);   
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        AttrRefInterface curDT = (AttrRefInterface) value;
        // In read-only mode a plain label is shown. As in the editor, a null attribute is
        // handled, here by an empty label.
        if ( !isEditMode() )
        {
            jLabel.setText(curDT.getAttribute() != null ? curDT.getAttribute().getDisplayValue() : "");
            jLabel.setEnabled(curDT.isAbleToRetrieveAttributes());
            return jLabel;
        }
        
        // One renderer instance paints every row, so it reloads the data type on each call rather
        // than keeping the previous row's state.
        setDataType(curDT, false, false);
        
        this.setEnabled(curDT.isAbleToRetrieveAttributes());
        return this;
    }

    /**
     * editMode starts false, so cells render as labels until the owner switches this on.
     */
    public void setEditMode(boolean edit)
    {
        editMode = edit;
    }
    public boolean isEditMode()
    {
        return editMode;
    }
}
