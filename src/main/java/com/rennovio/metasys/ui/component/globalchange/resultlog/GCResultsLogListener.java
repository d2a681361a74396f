package com.rennovio.metasys.ui.component.globalchange.resultlog;

/**
 *  Interface to GCResultsLog Events. 
 *  
 */
public interface GCResultsLogListener {

    /**
     * Notify listener of changed GCResult being added.
     * @param event GCResultsLogEvent containing the GCResult changed.
     */
    public void changeResultAdded(GCResultsLogEvent event);

    /**
     * Notify listener of changed GCResult being removed.
     * @param event GCResultsLogEvent containing the GCResult removed.
     */
    public void changeResultRemoved(GCResultsLogEvent event);

    /**
     * Notify listener that the GCResultsLog has been cleared.
     * @param event GCResultsLogEvent.
     */
    public void changeResultLogCleared(GCResultsLogEvent event);

}
