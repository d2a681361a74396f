package com.rennovio.framework.ui.component.gsi;

import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdate;
import com.rennovio.framework.ui.component.gsi.mms.updates.summarized.GSIServerSummarizedUpdate;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class: ALSIndexManager Keeps a lookup of ALSDeviceIndex by DeviceHostname,
 * filled from detailed and summarized updates, so that a particular device can
 * be identified by its host name. The first index seen for a host name is kept.
 * 
 * The map is created with an initial capacity of 1000 devices.
 */
class ALSIndexManager {
    /**
     * Returned by getIndex for host names not seen yet.
     */
    private final int UNKNOWN_ALS_INDEX = 9999;
    private Map<String, Long> indexMap = new ConcurrentHashMap<String, Long>(1000);
    
    public ALSIndexManager() {
        
    }
    
    /**
     * The key is used to retrieve the device's ALS index. The key is the
     * DeviceHostname of the device.
     * 
     * @param key The value to utilize as a lookup in the indexMap.
     * @return The equivalent ALS index corresponding to the key, or
     * UNKNOWN_ALS_INDEX if the key is not known.
     */
    public long getIndex(String key) {
        // containsKey then get is two steps; a cleanUp between them would make get return null and
        // the unboxing throw NullPointerException.
        long retVal = UNKNOWN_ALS_INDEX;
        
        if (indexMap.containsKey(key)) {
            retVal = indexMap.get(key);
        }
        
        return retVal;
     }

     public void cleanUp() {
        indexMap.clear();
     }
     
     /**
      * Throws NullPointerException for a null collection, an update without device info, or a null
      * host name, since ConcurrentHashMap rejects null keys and values.
      */
     public void updateDetailed(Collection<GSIServerDetailedUpdate> iUpdates) {
        for (GSIServerDetailedUpdate update : iUpdates) {
            addDevice(update.getDeviceInfo());
        }
     }
     
     public void updateSummarized(Collection<GSIServerSummarizedUpdate> iUpdates) {
        for (GSIServerSummarizedUpdate update : iUpdates) {
            addDevice(update.getDeviceInfo());
        }
     }
     
     /**
      * Updates the map by associating the GSIServerDeviceInfo's
      * DeviceHostname with it's ALSDeviceIndex for lookups.
      * 
      * @param iDevice The object containing the values for the
      * ALSDeviceIndex and the DeviceHostname.
      * 
      * @throws NullPointerException
      */
     private void addDevice(GSIServerDeviceInfo iDevice) {
        // First index wins: later updates for the same host name never replace it until cleanUp.
        if (!(indexMap.containsKey(iDevice.getDeviceHostName()))) {
            indexMap.put(iDevice.getDeviceHostName(), iDevice.getAlsDeviceIndex());
        }
     }
}
