/*
 * Carries one archive entry as a bean: a name, an in-use flag, a user name, a version and an
 * action string, each read and written through its own getter and setter.
 */
package com.rennovio.domain.retrieveArchiveNames;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ArchiveData extends AbstractBusinessObject {

    /**
     * Every field starts as null and no setter checks or converts its argument, so a getter
     * returns null until its setter has run.
     */
    private String name = null;
    private Boolean inUse = null;
    private String userName= null;
    private Float version = null;
    private String actionNeeded = null;
    
    public String getName() {
        return name;
    }
    
    public Boolean getInUse() {
        return inUse;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public Float getVersion() {
        return version;
    }
    
    public String getActionNeeded() {
        return actionNeeded;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setInUse(Boolean inUse) {
        this.inUse = inUse;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public void setVersion(Float version) {
        this.version = version;
    }
    
    public void setActionNeeded(String actionNeeded) {
    	this.actionNeeded = actionNeeded;    	
    }
}
