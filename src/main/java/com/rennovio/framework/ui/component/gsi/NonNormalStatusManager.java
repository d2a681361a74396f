package com.rennovio.framework.ui.component.gsi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class helps the status manager store and mediate the current statuses of all entities watched by the Global
 * Status Indicator. This class is specific to those that are in a "non-normal" status.
 * 
 */
class NonNormalStatusManager
{
    // device, map< entity reference, status > 
    private Map<String, Map<String, GlobalStatus> > internalMap;

    public NonNormalStatusManager() {
        // The outer map is concurrent, but the inner maps are plain HashMaps and are changed
        // without a lock.
        this.internalMap = new ConcurrentHashMap<String, Map<String, GlobalStatus>>();
    }

    /**
     * Accept a new device status and determine if it has actually changed.
     * @param deviceHostName
     * @param newStatus
     * @return true if device status changed.
     */
    public boolean determineDeviceStatusChanged(String deviceHostName, GlobalStatus newStatus) {
        Map<String, GlobalStatus> previousValues = this.internalMap.get(deviceHostName);
        if(previousValues == null) {
            previousValues = new HashMap<String, GlobalStatus>();
            // The device's own status is stored in its own inner map, keyed by its host name.
            previousValues.put(deviceHostName, newStatus);
            this.internalMap.put(deviceHostName, previousValues);
            return true;
        } else {
            GlobalStatus oldValue = previousValues.get(deviceHostName);
            // The comparison is by identity, which is valid for enum constants.
            if(oldValue != newStatus) {
                previousValues.put(deviceHostName, newStatus);
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Accept a new set of values and determine what has changed. The results should only 
     * depict what has actually changed. Keep the final result as well
     * 
     * @param rootDeviceHostName the root device
     * @param newValues the new values to examine.
     * @return the collection of changes that were detected.
     */
    public Map<String, GlobalStatus> determineStatusChanges(String rootDeviceHostName, Map<String, GlobalStatus> newValues) {
        
        Map<String, GlobalStatus> previousValues = this.internalMap.get(rootDeviceHostName);        
        if(previousValues == null) {
            // just create a new 'un-privileged' copy of current
            this.internalMap.put(rootDeviceHostName, new HashMap<String, GlobalStatus>(newValues));
            // if the last is nil, then everything changes
            return newValues;
        }
        
        Map<String, GlobalStatus> results = new HashMap<String, GlobalStatus>();
        Map<String, GlobalStatus> changesWithNonNormals = new HashMap<String, GlobalStatus>();
        for (Iterator<Map.Entry<String,GlobalStatus>> iter = previousValues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String,GlobalStatus> entry = iter.next();
            String prevRef = entry.getKey();
            GlobalStatus prevStatus = entry.getValue();
            // newValues is consumed here; whatever is left afterward is new non-normal references.
            GlobalStatus status = newValues.remove(prevRef);
            if(status == null) {
                // it's no longer in the hash, so it's changed to NORMAL
                results.put(prevRef, GlobalStatus.NORMAL);
                // get rid of it the from the entry set
                iter.remove();;
            } else {
                if(status != prevStatus) {
                    // and is not normal, plus it's changed. everything has to agree. we don't need to receive the message
                    // strictly to have the status rendered by another guy...
                    results.put(prevRef, status);
                    // remember the change so it can be stored after iterating
                    changesWithNonNormals.put(prevRef, status);
                }
            }
            
        }
        
        // Changed values are stored after the loop because putting into the map while iterating
        // its entries could break iteration.
        previousValues.putAll(changesWithNonNormals);
        // anything in our collections from previous are 'dumped, so rehash with the rest.
        previousValues.putAll(newValues);
        
        if(previousValues.isEmpty()) {
            // A root with nothing non-normal left is removed, so the next call treats it as first
            // seen and returns everything.
            this.internalMap.remove(rootDeviceHostName);
        }
        
        // References new since the last call are reported with their current status.
        results.putAll(newValues);
        return results;        
    }

    void cleanUp() {
        this.internalMap.clear();
        
    }

}
