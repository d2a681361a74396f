/*
 * Generic object view for a schedule that keeps its edit buttons hidden, both after construction
 * and after every edit-mode change. It builds cell editors that report enum value changes to the
 * listener held by its model. getModel must return a ScheduleGOVModel whenever getNewEditor runs,
 * because the cast there depends on it.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.ui.component.EnabledGenericObjectView;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.metasys.MetasysProperties;

public class ScheduleGOV extends EnabledGenericObjectView {
    
    
    public ScheduleGOV(String objClass, int objId, boolean archive, int status){
        super(objClass, objId, archive, status);
        // Disable editing when the user lacks the modify permission (action 70004)
        if( !MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004) ){
            editModePanel.disableEditButton();
        }
        
        hideEditButtons();
    }
    
    public void setEditMode(boolean editable) {
        // Hiding runs after the superclass call so the buttons stay hidden whichever mode was just
        // set.
        super.setEditMode(editable);
        hideEditButtons();
    }
    
    protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap composite){
        ScheduleGOVDataTypeCellEditorWithListener editor = new ScheduleGOVDataTypeCellEditorWithListener(composite);
        editor.setDataTypeChangeListener(((ScheduleGOVModel)getModel()).getDataTypeChangeListener());
        return editor;
    }
    
    public void cleanUp(){
        super.cleanUp();
    } 
    
    /**
     * Commits the value in the active cell editor, and does nothing when no cell is being edited.
     */
    public void stopEditing() {
        // stop the cell editor if it is editing
        if (table.isEditing()) {
            dtCellEditor.stopCellEditing();
        }
    }
    

}
