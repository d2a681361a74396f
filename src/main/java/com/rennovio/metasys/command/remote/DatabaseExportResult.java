package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Holds the outcome of a database export; every field stays null until set.
 */
public class DatabaseExportResult extends AbstractBusinessObject {
    /**
     * Null means no status was received, which is a different state from any numeric code.
     */
    private Integer statusCode;
    private String failedObject;
    /**
     * An enumeration value for the failed property, not a display name.
     */
    private Integer failedProperty;
    /**
     * Null when unset; a value of 0 is a real index.
     */
    private Integer failedIndex;
    private String note;
    
    /** 
     * constructor
     */
	public DatabaseExportResult(){
      //Do Nothing
    }    
    
    /**
     * Gets the error code for the export
     *
     * @return   an <code>Integer</code> representing the errorcode
     */ 
    public Integer getStatusCode(){
		return this.statusCode;
    }
    
    /**
     * Sets the status code 
     */ 
    public void setStatusCode(Integer statusCode){
	   this.statusCode=statusCode;
    }

	/**
 	 * Sets the name of the object that failed
     *
	 * @param failedObject a <code>String</code> object
	 */ 
	public void setFailedObject(String failedObject){
	this.failedObject=failedObject;
	}

/**
 	 * Gets the failed object name
	 *
	 * @return   a <code>String</code> object
	 */ 
	public String getFailedObject(){
	   return this.failedObject;
	}

	/**
 	 * Sets the enum of the property of the object that failed
	 *
 	 * @param failedProperty an <code>Integer</code> object
	 */ 
	public void setFailedProperty(Integer failedProperty){
	this.failedProperty=failedProperty;
	}
	
	/**
 	 * Gets the enum of the property of the object that failed
	 *
 	 * @return   an <code>Integer</code> object
	 */ 
	public Integer getFailedProperty(){
	   return this.failedProperty;
	}
	
	/**
 	 * Sets the index of the object that failed
	 *
	 * @param failedIndex an <code>Integer</code> object
	 */ 
	public void setFailedIndex(Integer failedIndex){
	this.failedIndex=failedIndex;
	}
	
	/**
 	 * Gets the index of the failed object
	 *
 	 * @return   an <code>Integer</code> object
	 */ 
	public Integer getFailedIndex(){
	   return this.failedIndex;
	}

	/**
 	 * Sets fail notes
	 *
 	 * @param note a <code>String</code> object
	 */ 
	public void setNote(String note){
	this.note=note;
	}

	/**
 	 * Gets fail notes
	 *
 	 * @return   a <code>String</code> object
	 */ 
	public String getNote(){
	   return this.note;
	}
}
