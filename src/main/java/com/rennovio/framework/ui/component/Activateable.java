package com.rennovio.framework.ui.component;

public interface Activateable {
    
    /**
     *  Activates the container
     */
     public void activateContainer();
     
    
     /**
     *  Deactivates the container
     */
    public void deactivateContainer();
    
    /**
     * Stores the last selected display so that it is accessible through
     * getLastSelected
     */
    public void setLastSelected( Selectable selectable );
    
    /**
     * The current selected display.
     * @return - the latest selected display
     */
    public Selectable getLastSelected();
    
    /**
     * May return null when no viewer content has been set.
     */
    public Viewer getCurrentViewer();
}
