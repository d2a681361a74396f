package com.rennovio.metasys.ui.component.globalchange.resultlog;

import java.util.LinkedList;
import java.util.List;

/**
 *  Class of utility methods to support GCResultsLog Events.
 *  
 */
public class GCResultsLogSupport {

    /** Listener which listens for ChangeResultLog. */
    private List listeners = null;
    /**
     * Holds the listeners removed by disableListener until enableListener restores them.
     */
    private List backupListener = null;

    /**
     * Default constructor.
     */
    public GCResultsLogSupport() {
        this.listeners = new LinkedList();
    }

    /**
     * Gets the listeners to this class
     * @return the list of GCResultsLogListener(s) notified on changes
     */
    public List getListeners() {
        return this.listeners;
    }
    
    /**
     * Notify listeners of a change in the GCResultsLog.
     * @param list   List of GCResultEntry(ies) associated with the event.
     * @param typeOfEvent Type of event that is being fired.
     */
    public void fireChangedEvent(List list, int typeOfEvent) {

        GCResultsLogEvent event = new GCResultsLogEvent(this, list, typeOfEvent);
        fireChangedEvent(event);
    }

    /**
     * Notify listeners of a change in the ResultsMap.
     * @param result GCResultEntry associated with the event.
     * @param typeOfEvent Type of event that is being fired.
     */
    public void fireChangedEvent(GCResultEntry result, int typeOfEvent) {

        GCResultsLogEvent event = new GCResultsLogEvent(this, result, typeOfEvent);
        fireChangedEvent(event);
    }

    /**
     * Notify listeners of a change in the GCResultsLog.
     * @param  event   GCResultsLogEvent  being fired.
     */
    private void fireChangedEvent(GCResultsLogEvent event)   {

        // Event types: 0 single add, 1 remove, 2 cleared, 3 bulk add; types 0 and 3 both go to
        // changeResultAdded and other values are ignored.
        for (int i=0; i < this.listeners.size(); i++) {

            switch(event.getType()) {
                case GCResultsLogEvent.ADD:
                    ((GCResultsLogListener) this.listeners.get(i)).changeResultAdded(event);
                    break;

                case GCResultsLogEvent.REMOVE:
                    ((GCResultsLogListener) this.listeners.get(i)).changeResultRemoved(event);
                    break;

                case GCResultsLogEvent.CLEAR:
                    ((GCResultsLogListener) this.listeners.get(i)).changeResultLogCleared(event);
                    break;

                case GCResultsLogEvent.ADD_LIST:
                    ((GCResultsLogListener) this.listeners.get(i)).changeResultAdded(event);
                    break;

                default:
                    break;
            }
        }

    }
    
    public void enableListener() {
        if(this.backupListener != null) {
            // The backup is not cleared, so calling enable twice without a disable in between adds
            // every listener again.
            this.listeners.addAll(this.backupListener);    
        }
    }
    
    
    /**
     * Not reentrant: a nested disable copies the already emptied list, so the listeners would be
     * lost once both enables run.
     */
    public void disableListener() {
        // Listeners added while disabled stay registered after enable, because enable appends the
        // backup rather than replacing the list.
        this.backupListener = new LinkedList(this.listeners);
        this.listeners.clear();
    }
    
}
