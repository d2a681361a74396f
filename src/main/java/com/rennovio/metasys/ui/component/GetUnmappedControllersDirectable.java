package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getUnmappedControllers.FieldDevice;
import com.rennovio.domain.getUnmappedControllers.GetUnmappedControllers;
import com.rennovio.framework.ui.component.event.GetUnmappedControllersEvent;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * 
 * Protects access to the getUnmappedControllers command from the Metasys UI
 * 
 * 
 * 
 */
public class GetUnmappedControllersDirectable extends AbstractDirectableMcrCmd {
	
	/**
	 * The reference string of the agent managing the controllers
	 * 
	 */
	private String reference = new String("");
	/**
	 * The return value from the command
	 */
	private GetUnmappedControllers returnValue = null;
	
	
	/**
	 * Constructor
	 *
	 */
	public GetUnmappedControllersDirectable() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#execute()
	 */
	public void execute() {
		fireComponentChangedEvent(new GetUnmappedControllersEvent(this));
	}	
	
	/**
	 * Sets the reference of the trunk agent
	 * @param reference	the reference of the trunk agent to get controllers unmapped under
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	/**
	 * Returns the reference string to the trunk agent
	 * @return the reference string to the trunk agent
	 */
	public String getReference() {
		return reference;
	}

	
	/**
	 * Sets the return value from the command
	 * @param returnValue the return value from an GetUnmappedControllerDirectable
	 */
	public void setReturnValue(GetUnmappedControllers returnValue) {
		this.returnValue = returnValue;
	}
	
	/**
	 * Returns the return value from the command
	 * @return the return value from the command
	 */
	public GetUnmappedControllers getReturnValue() {
		return returnValue;
	}
	
    /**
     * Returns the ID returned in the GetUnmappedControllers return value
     * 
     * @return  the ID returned from the directable or null if there is an 
     * 			error
     */
    public Integer getId() {
    	String errorString = getErrorString();
		// getErrorString comes from the superclass; only an empty string means success, so both
		// null and any message return null here.
		if (errorString == null || !errorString.equals("") ) {
			return null;
		}
		// Reached only when the error string is empty, and that string is assumed to imply a
		// return value is present.
		return getReturnValue().getId();
    }
	
    /**
     * Returns the revision string returned in the GetUnmappedControllers 
     * return value
     * 
     * @return  the revision string returned in the return value or null if
     * 			there is an error
     */
    public String getRevision() {
    	String errorString = getErrorString();
		if (errorString == null || !errorString.equals("") ) {
			return null;
		}
		return getReturnValue().getRevision();
    }
    
    /**
     * Returns a Vector of Strings containing the addresses of the unmapped
     * controllers
     * 
     * @return  a vector of Strings of the addresses of the unmapped 
     * 			controllers, or null if there is an error
     */
    public Vector getAddresses() {
    	String errorString = getErrorString();
		if (errorString == null || !errorString.equals("") ) {
			return null;
		}
		
		// The device list is copied into an ArrayList so entries can be fetched by index.
		Collection fieldDev = getReturnValue().getFieldDevices().getFieldDevice();
		ArrayList fieldDevArray = new ArrayList(fieldDev);
		// Presized to the device count, so a list with no devices yields an empty Vector, not
		// null.
		Vector vector  = new Vector(fieldDevArray.size());
		for (int i=0; i<fieldDevArray.size(); i++) {
			FieldDevice fd = (FieldDevice)fieldDevArray.get(i);
			// Only the address of each device is kept, in the order the devices were returned.
			vector.add(fd.getAddress());
		}		
		return vector;
    }

	/**
	 * Returns the Error object out of the GetUnmappedControllers object
	 * 
	 * @return the error object, or null if there is no return value
	 */
	public com.rennovio.domain.core.Error getErrorObject() {
    	// Returns null before any result has been set, so callers can tell "no reply yet" apart
    	// from "reply without an error".
    	GetUnmappedControllers retVal = getReturnValue();
		if (retVal == null) {
			return null;
		}
    	
    	return retVal.getError();
	}    
}
