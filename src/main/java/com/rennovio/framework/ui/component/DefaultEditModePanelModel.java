package com.rennovio.framework.ui.component;

import javax.swing.event.EventListenerList;

/**
 * A DefaultEditModePanelModel has attribute editMode and a means to get and set it.
 */
public class DefaultEditModePanelModel implements EditModePanelModel
{    
    /**
     * Edit mode boolean attribute.
     */
    private boolean editMode;
    
    /** Listener list. */
    private EventListenerList listenerList = new EventListenerList();

    
    /**
     * Constructor that sets the edit mode.
     * @param editMode Whether the model is in edit mode or not.
     */
    public DefaultEditModePanelModel(boolean editMode)
    {
        super();
        this.editMode = editMode;
    }
    
    /**
     * Default constructor.
     */
    public DefaultEditModePanelModel()
    {
        super();
    }
    
    /**
     * Returns the edit mode of this model.
     */
    public boolean isEditMode()
    {
        return editMode;
    }
    
    /**
     * Sets the edit mode of this model.
     * @param editMode True for edit mode, false for view mode.
     */
    public void setEditMode(boolean editMode)
    {
        // Listeners fire only on an actual change; setting the same value is silent.
        if(this.editMode != editMode)
        {
            this.editMode = editMode;
            
            fireModelChangedEvent();
        }
    }

    /**
     * Add a modelChange Listener
     */
    public void addModelChangeListener(EditModePanelModelListener editModePanelModelListener) 
    {
        listenerList.add(EditModePanelModelListener.class, editModePanelModelListener);    
    }

    /**
     * Remove the Modelchange Listener
     */
    public void removeModelChangeListener(EditModePanelModelListener editModePanelModelListener) 
    {
        listenerList.remove(EditModePanelModelListener.class, editModePanelModelListener);    
    }

    /**
     * Fire a modelChanged event.
     */
    protected void fireModelChangedEvent() 
    {
    	// Listeners are called while the list monitor is held, so a listener that blocks holds
    	// that lock.
    	synchronized (listenerList) 
    	{
    		// getListeners returns a copy, so a listener may remove itself while being notified.
    		EditModePanelModelListener[] listeners =
    			listenerList.getListeners(EditModePanelModelListener.class);
    		
    		for (EditModePanelModelListener listener : listeners) 
    		{
    			listener.modelChanged(this);
    		}
    	}
    }

}
