package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 *   Class that represents an error group for a Controller Room Schedule
 */
public class ControllerRoomScheduleErrorGroup extends AbstractBusinessObject {
	
	/**
	 * Defaults to 0 until set, so 0 also means no line was recorded.
	 */
	private int lineNumber;
	
	/**
	 * Null until set.
	 */
	private String controllerName;
	
	/**
	 * Starts empty rather than null, but the setter can replace it with null or with a caller's
	 * collection, which is then shared, not copied.
	 */
	private Collection<String> equipmentNames = new ArrayList<String>();
	
	/** 
     * Constructor
     */
	public ControllerRoomScheduleErrorGroup() {
		super();
	}
	
	/**
 	 * Sets the line number for this set of errors
	 *
	 * @param lineNumber an <code>int</code> representing The line number for this set of errors 
	 */ 
	public void setLineNumber(int lineNumber){
		this.lineNumber=lineNumber;
	}
	
	/**
 	 * Gets the line number for this set of errors.
	 *
 	 * @return   An <code>int</code> representing The line number for this set of errors 
 	 */ 
	public int getLineNumber(){
		return this.lineNumber;
	}
	
	/**
 	 * Sets duplicate controller names for this set of errors.
	 *
	 * @param controllerName - the name of the Controller that applies to this set of errors
	 */ 
	public void setControllerName(String controllerName){
		this.controllerName=controllerName;
	}
	
	/**
 	 * Gets the duplicate controller names of this set of errors.
	 *
 	 * @return   A <code>String</code> object representing the duplicate controllers.
 	 */ 
	public String getControllerName(){
		return this.controllerName;
	}
	
	/**
 	 * Sets duplicate equipment names for this set of errors.
	 *
	 * @param equipmentNames - a <code>Collection</code> of <code>String</code> objects that represent all the duplicate equipment names
	 */ 
	public void setEquipmentNames(Collection<String> equipmentNames){
		// Stores the caller's reference, so later changes made by the caller show through the
		// getter.
		this.equipmentNames=equipmentNames;
	}
	
	/**
 	 * Gets the duplicate equipment names of this set of errors.
	 *
 	 * @return   A <code>Collection</code> of <code>String</code> objects representing the duplicate equipment names.
 	 */ 
	public Collection<String> getEquipmentNames(){
		// Returns the live collection; changes made by callers alter this object.
		return this.equipmentNames;
	}
}
