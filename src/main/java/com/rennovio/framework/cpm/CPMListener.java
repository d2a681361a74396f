package com.rennovio.framework.cpm;

import java.beans.PropertyChangeListener;

/**
 * This interface must be implemented by objects that wish to be
 * notified of property change events via CPM
 */
public interface CPMListener extends PropertyChangeListener {
    /**
     * This method will be called when a fault
     * occurs while trying to get a specific
     * property value from CPM.
     * @param objectName The name of the object to which this property belongs
     * @param propId The property id
     * @param fault The type of object thrown
     */
    public void handleFault(String objectName, int propId, Object fault);
}
