package com.rennovio.metasys.ui.component.globalchange.resultlog;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.metasys.util.DateTimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of the Global change Results Log
 */
public class GCResultsLogImp implements GCResultsLog {
	private static final Logger logger = LogManager.getLogger(GCResultsLogImp.class);
	
    //resource constants
	private static String CLEAR_COMMAND ;

    //instance variables
    private Map commandResultsMap = null;
    private GCResultsLogSupport logSupport = null;
    /**
     * Incremented before use, so the first entry gets id 0; shared by all callers since the log is
     * a singleton.
     */
    private static int uniqueId = -1;    

    //reference to the singleton instance//
    private static final GCResultsLogImp theInstance = new GCResultsLogImp();

    //added to help with suspended state
    private static boolean isUpdatesSuspended = false;
    /**
     * Newest entries are inserted at index 0, so this holds queued results in reverse arrival
     * order.
     */
    private static Vector suspendedItems = new Vector();

    /**
     * Returns the singleton instance.
     */
    public static GCResultsLogImp getInstance() {
        return theInstance;
    }
    
    /**
     * Constructor.
     */
    private GCResultsLogImp() {
        // The constructor assigns a static field, so the label is resolved once when the singleton
        // is created.
        CLEAR_COMMAND = LangStringResources.getString("common.clear");
        commandResultsMap = new HashMap();
        logSupport = new GCResultsLogSupport();
    }

    /**
     * Suspends adding of Results to the Log so that 
     * suspended entries will be added later.
     * 
     * @param isUpdatesSuspended - boolean 
     */
    public synchronized void suspendUpdates(boolean isUpdatesSuspended) {
        GCResultsLogImp.isUpdatesSuspended = isUpdatesSuspended;
        // Resuming only replays the queue; passing false while already running with an empty queue
        // does nothing.
        if(GCResultsLogImp.isUpdatesSuspended == false && suspendedItems.size() > 0) {
            //now that updates have started, update with results
            addNewResults(suspendedItems);
            //now get new suspended items list ready
            suspendedItems.clear();
        }
    }
    
    /**
     * Not synchronized, unlike the methods that fill and drain this queue.
     */
    public void clearSuspendedItems() {
    	suspendedItems.clear();
    }
    
    /**
     * Add a new result to the log.
     * @param entry the GCResultsEntry to be added.
     */
    public synchronized void addNewResult(GCResultEntry entry) {
        putNewResult(entry);
    }

    /**
     * Does the work of addNewResult.
     * @return true when the entry was put into the log, false when it was a duplicate or queued
     */
    private boolean putNewResult(GCResultEntry entry) {
        if(entry == null) {
            throw new IllegalArgumentException("Entry can not be null");
        }
        //queue items if suspended
        if(isUpdatesSuspended == false) {
            // Duplicates are detected by value equality, so re-adding an equal entry is ignored
            // and keeps its old id and no event fires.
            if(commandResultsMap.containsValue(entry) == false) {
                uniqueId++;
                entry.setUniqueId(uniqueId);
                commandResultsMap.put(new Integer(uniqueId), entry);
                logSupport.fireChangedEvent(entry, GCResultsLogEvent.ADD);   
                return true;
            }
        } else {
            // While suspended no id is assigned and no event fires; both happen when the queue is
            // replayed.
            suspendedItems.insertElementAt(entry, 0);    
        }
        return false;
    }

    /**
     * Add a list of new results to the log.
     * @param list the list of GCResultEntry(s) to be added.
     */
    public synchronized void addNewResults(List list) {
        if(list == null) {
            throw new IllegalArgumentException("Entry list  can not be null");
        }

        if(list != null) {
            // Listeners are detached so each addNewResult call fires nothing; one bulk event of
            // type 3 follows for the entries actually added.
            List added = new ArrayList();
            logSupport.disableListener();
            for(int i=0;i<list.size();i++) {        
                GCResultEntry entry = (GCResultEntry)list.get(i);
                if(putNewResult(entry)) {
                    added.add(entry);
                }
            }
            logSupport.enableListener();
            // The bulk event carries only the entries added to the log, not those skipped as
            // duplicates or only queued while suspended.
            logSupport.fireChangedEvent(added, GCResultsLogEvent.ADD_LIST);
        }
    }

    /**
     * Remove a result from the log.
     * @param entry the GCResultEntry to be removed.
     */
    public synchronized void removeResult(GCResultEntry entry) {
        if(entry != null) {
            if(commandResultsMap.containsValue(entry)) {
                //entries are keyed by their unique id, so remove by value
                commandResultsMap.values().remove(entry);
                logSupport.fireChangedEvent(entry, GCResultsLogEvent.REMOVE);
            }
        }
    }

    /**
     * Remove a list of results to the log.
     * @param list the list of GCResultEntry(s) to be removed.
     */
    public synchronized void removeResults(List list) {
        if(list != null) {
            // Per-entry removal events are muted here; one type 1 event is fired for the whole
            // list afterwards.
            logSupport.disableListener();
            for(int i=0;i<list.size();i++) {        
				GCResultEntry entry = (GCResultEntry)list.get(i);
				if(commandResultsMap.containsValue(entry)) {				
					removeResult(entry);
				}
            }
            logSupport.enableListener();
            logSupport.fireChangedEvent(list, GCResultsLogEvent.REMOVE);
        }
    }
    
    /**
     * Removes all entries from the list and adds an entry
     * marking the clear.
     */
    public synchronized void clearLog() {
        if(commandResultsMap != null) {  
            commandResultsMap.clear();     
            // Queued suspended items are discarded too, so a clear cannot be undone by a later
            // resume.
            suspendedItems.clear();
            //event
            TimeStamp when = new TimeStamp(new Date(), DateTimeUtil.getTimeZone());
            GCResult result = new GCResult(FrameworkProperties.userName,
                    when, 
                    LangStringResources.getString("resultsviewer.message.title"),
                    LangStringResources.getString("resultsviewer.message.title"),
                    CLEAR_COMMAND,
                    null,
                    "",
                    null,
                    0);
            //log entry	
            GCResultEntry entry = new GCResultEntry(result);
            // The cleared event must be fired before the marker entry is added, so listeners reset
            // first and then see the clear entry as the first result.
            logSupport.fireChangedEvent((GCResultEntry)null, GCResultsLogEvent.CLEAR);
            // The marker gets the next id and stays in the map, so after a clear getSize() is 1,
            // not 0, unless updates are suspended.
            addNewResult(entry);
            
        }
    }

    /**
     * Removes all entries from the list.
     */
    public synchronized void removeAll() {
        clearLog();
        // This also removes the clear marker just added, leaving an empty map, though listeners
        // already received its added event.
        commandResultsMap.clear();
    }

    /**
     * Returns the count of current entries in the log.
     */
    public synchronized int getSize() {
        return commandResultsMap.size();
    }

    /**
     * Add a GCResultsLogListener to this object 
     * @param listener the Listener to be added
     */
    public synchronized void addNewResultListener(GCResultsLogListener listener) {
        this.logSupport.getListeners().add(listener);
    }

    /**
     * Removes a GCResultsLogListener to this object 
     * @param listener the Listener to be removed
     */
    public synchronized void removeResultListener(GCResultsLogListener listener) {
        this.logSupport.getListeners().remove(listener);
    }

    /** 
     * Gets the current list of results in the log
     * @return List of GCResultEntry entries
     */
    public synchronized List getCurrentList() {
        List list = new ArrayList();
        // HashMap order is used, so entries are not guaranteed to appear in id or insertion order.
        list.addAll(commandResultsMap.values());
        
        return Collections.unmodifiableList(list);
    }

    //get log support
    public GCResultsLogSupport getLogSupport() {
        return this.logSupport;        
    }
    
    /**
     * Gets the size of the result log in bytes 
     * This method will represent a snapshot of the 
     * size of the list, and the list may grow/shrink
     * any time (and the client will not be notified 
     * of this after the method call) 
     * 
     * @return int size of list
     */
    public synchronized int getSizeOf() {
    	int size = 0;
     	List currentList = getCurrentList();
     	
    	// The size is the byte count of Java serialization of all entries into one stream,
    	// including the stream header; entries must be Serializable.
    	ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    	ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(byteOut);
	    	for(int i = 0; i < currentList.size(); i++) {
	    		out.writeObject((GCResultEntry)currentList.get(i));
	    	}
	        // Taken before close, so any bytes still buffered in the ObjectOutputStream may not be
	        // counted yet.
	        size = byteOut.size();
	        out.close();
		} catch (IOException e) {
			// On failure the method returns 0, or the partial size is lost.
			logger.error("Error writing Object to ByteArrayOutputStream" + e);
		}
    	
        return size;
    }    

}
