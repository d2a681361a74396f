/*
 * A date field that edits a DateInterface data type and colours itself from that type's state. On
 * each change event from the date field, the chosen date is copied into the data type, the cell
 * editor (if one is set) stops editing, and the field is recoloured. setDataType has to run before
 * the first change event, because the listener uses dateType without a null check.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DateInterface;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class DateDataTypeTextField extends DateField implements DataTypeComponent, CellEditorComponent{
    
    DateInterface dateType = null;
    private TableCellEditor cellEditor;
    
    public DateDataTypeTextField() {
        addChangeListener(new ChangeListener(){
           public void stateChanged(ChangeEvent changeEvent){
               dateType.setDate(getDate());               
               if(null != cellEditor){
                   cellEditor.stopCellEditing();
               }               
               validateDate();
           }
        });
        this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
    }

    public DataType getDataType() {
        return (DataType) dateType;
    }
    
    public void setDataType(DataType dateIFace, boolean isPointInstance, boolean isWritable){
       dateType = (DateInterface)dateIFace;
       // A null date leaves whatever date the field already shows.
       if(dateType.getDate() != null){
           setDate(dateType.getDate());
       }
    }



    public void refresh() {

    }
    
    public void setCellEditor(DataTypeCellEditor cellEditor) {
        // Keeps a clone of the given editor rather than the instance itself. A null argument is
        // ignored and keeps any editor set earlier.
        if(null != cellEditor)
            this.cellEditor = (DataTypeCellEditor)cellEditor.clone();
    }

    /**
     * Changes the component's background color based on its datatype 
     * modified and valid states. 
     */
    protected void validateDate() {
        // Invalid takes precedence over modified, which takes precedence over unmodified. With no
        // data type, the unmodified colour is used. The border always matches the background.
        if (this.dateType != null && !this.dateType.isValid()) {
            setBackground(UIManager.getColor("JCI.invalidBackground"));
            this.setBorder(new LineBorder(UIManager.getColor("JCI.invalidBackground")));
        } else {
            if (this.dateType != null && this.dateType.isModified()) {
                setBackground(UIManager.getColor("JCI.modifiedBackground"));
                this.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
            } else {
                setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
                this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
            }
        }
    }
}
