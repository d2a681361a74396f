package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditor;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.ChangeListener;

/**
 * Cell editor that attaches the change listener to the enum being edited and detaches it when
 * editing ends. Only one data type is tracked at a time.
 */
public class ScheduleGOVDataTypeCellEditorWithListener extends
        EnabledDataTypeCellEditor {
    private ChangeListener listener;
    private AbstractDataType dataType;

    public ScheduleGOVDataTypeCellEditorWithListener(
            DataTypeCellEditorComponentMap composite) {
        super(composite);
    }

    /**
     * A null data type is ignored. The listener is added as-is, even when none has been set.
     */
    protected void addListenerToDataType(AbstractDataType dataType) {
        if (dataType != null) {
            dataType.addValueChangeListener(listener);
        }
    }

    private void setCurrentDataType(AbstractDataType dataType) {
        this.dataType = dataType;
    }

    public void setDataTypeChangeListener(ChangeListener listener) {
        this.listener= listener;
    }
    public ChangeListener getDataTypeChangeListener() {
        return this.listener;
    }
    public Component getTableCellEditorComponent(JTable table, 
            Object value, boolean isSelected, int row, int column) {
        Component comp = super.getTableCellEditorComponent(table, value,
                isSelected, row, column);
        // Both wrapped and bare enum values get the listener. Other values are left untracked, so
        // stop and cancel have nothing to remove.
        if (value instanceof EnabledDataType) {
            DataType dataType = ((EnabledDataType) value).getWrappedDataType();
            if (dataType instanceof EnumDataType) {
                addListenerToDataType((EnumDataType)dataType);
                setCurrentDataType((EnumDataType)dataType);
            }
        } else if( value instanceof EnumDataType){
            addListenerToDataType((EnumDataType)value);
            setCurrentDataType((EnumDataType)value);
        }
        return comp;
    }

    public boolean isCellEditable( EventObject e) {
        return super.isCellEditable(e);
    }

    /**
     * Tells the editor to cancel editing and not accept any partially edited
     * value.
     */
    public void cancelCellEditing() {
        // The listener is removed after the superclass call, so changes made while cancelling
        // still reach it.
        super.cancelCellEditing();
        if (dataType != null) {
            dataType.removeValueChangeListener(listener);
        }
        dataType = null;
    }

    /**
     * Tells the editor to stop editing and accept any partially edited value as
     * the value of the editor. The editor returns false if editing was not
     * stopped; this is useful for editors that validate and can not accept
     * invalid entries.
     * 
     * @returns true if editing was stopped; false otherwise
     */
    public boolean stopCellEditing() {
        // The listener is removed and tracking cleared even when the superclass refuses to stop. A
        // later stop then removes nothing.
        boolean returnValue = super.stopCellEditing();
        if (dataType != null) {
            dataType.removeValueChangeListener(listener);
        }
        dataType = null;
        return returnValue;
    }
}
