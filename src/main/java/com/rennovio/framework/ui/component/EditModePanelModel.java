/*
 * Contract for the edit-mode flag behind EditModePanel, plus registration of the listeners it
 * calls.
 */
package com.rennovio.framework.ui.component;

public interface EditModePanelModel {
    
    public boolean isEditMode();
    
    public void setEditMode(boolean editMode);
    
    public void addModelChangeListener(EditModePanelModelListener l);
    
    public void removeModelChangeListener(EditModePanelModelListener l);

}
