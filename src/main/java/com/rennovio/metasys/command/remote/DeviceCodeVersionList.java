package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

/**
 * A status code together with the device versions reported for it; both stay null until set.
 */
public class DeviceCodeVersionList extends AbstractBusinessObject{
    private Integer statusCode;
    private Collection<DeviceCodeVersion> devices;
    
    
    /**
     * Default constructor
     */
    public DeviceCodeVersionList () {
	// do nothing
    }
    
    
    /**
     * Gets the status code
     * 
     * @return Integer status code
     */
    public Integer getStatusCode() {
	return statusCode;
    }
    
    /**
     * Sets the status code
     * 
     * @param statusCode the status code
     */
    public void setStatusCode(Integer statusCode) {
	this.statusCode = statusCode;
    }
    
    /**
     * Gets Collection of DeviceCodeVersion objects
     * 
     * @return Collection of DeviceCodeVersion objects
     */
    public Collection<DeviceCodeVersion> getDevices() {
	return devices;
    }
    
    /**
     * Sets collection of DeviceCodeVersion objects
     * 
     * @param devices Collection of DeviceCodeVersion objects
     */
    public void setDevices(Collection<DeviceCodeVersion> devices) {
	// Stores the caller's collection, not a copy.
	this.devices = devices;
    }
}
