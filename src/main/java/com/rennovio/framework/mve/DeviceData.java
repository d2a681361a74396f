package com.rennovio.framework.mve;

import com.rennovio.domain.getview.Property;

/**
 * Used to pass around MVE data relating to a specific device that bind targets appear on.
 */
public final class DeviceData {
    
    private Property propertyValue = null;
    private String deviceReference = null;
    private int deviceClassId;
    
    /**
     * Fields are set only here and no setters exist, so an instance keeps the property, reference
     * and class id of the device it was built for.
     */
    public DeviceData(Property propertyValue, String deviceReference, int deviceClassId) {
        this.propertyValue = propertyValue;
        this.deviceReference = deviceReference;
        this.deviceClassId = deviceClassId;
    }
    
    public String getDeviceReference() {
        return (this.deviceReference);
    }
    
    public int getDeviceClassId() {
        return (this.deviceClassId);
    }
    
    public Property getPropertyValue() {
        return propertyValue;
    }
}
