package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getValidChildTypes.ValidChildTypesList;
import com.rennovio.framework.ui.component.event.GetValidChildTypesEvent;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

import java.util.Collection;

/**
 * 
 * Protects access to the getValidChildTypes command from a user/business object
 * 
 * 
 */
public class GetValidChildTypesDirectable extends AbstractDirectableMcrCmd {
	
	/**
	 * Defaults to true 
	 */
	private Boolean useDictionary = new Boolean(true);

	/**
	 * Starts as an empty string rather than null, so getReference never returns null unless null
	 * is set.
	 */
	private String reference = new String("");

	private ValidChildTypesList returnValue = null;
	
	
	/**
	 * Constructor 
	 */
	public GetValidChildTypesDirectable() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#execute()
	 */
	public void execute() {
		// The command itself runs in whichever listener handles this event, and that listener
		// stores the result through setReturnValue.
		fireComponentChangedEvent(new GetValidChildTypesEvent(this));
	}

	/**
	 * Sets the reference for the command
	 * @param reference the reference for the command
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Sets the useDictionary for a GetValidChildTypesDirectable
	 * @param useDictionary if true we get from the dictionary, if false we
	 * get from the server
	 */
	public void setUseDictionary(Boolean useDictionary) {
		this.useDictionary = useDictionary;
	}

	/**
	 * Returns the reference value for the command
	 * @return the reference value for the command
	 */
	public String getReference() {
		return reference;
	}

     /** returns the useDictionary for a GetValidChildTypesDirectable 
     * @return the useDictionary for a GetValidChildTypesDirectable 
     * If true we get the information from the dictionary, otherwise 
     * we get from the server
     */
	public Boolean getUseDictionary() {
		return useDictionary;
	}
	
	/**
	 * Sets the return value from the command
	 * @param returnValue the return value from a GetValidChildTypesDirectable
	 */
	public void setReturnValue(ValidChildTypesList returnValue) {
		this.returnValue = returnValue;
	}
	
	/**
	 * Returns the return value from the command
	 * @return the return value from the command
	 */
	public ValidChildTypesList getReturnValue() {
		return returnValue;
	}
	
	
	/** returns the child types from the ValidChildTypesList
	 * 
	 * @return Collection of child types, or null if there is no return value or an error
	 */
	public Collection getReturnedTypes() {

		ValidChildTypesList returnValue = getReturnValue();
		// Checked first so the error-string test below is never reached without a result.
		if(returnValue == null) {
			return null;
		}

		// Any non-empty error string means failure. This assumes getErrorString never returns null
		// once a return value exists.
		if (!getErrorString().equals("")) {
			return null;
		}
		
		return returnValue.getChildTypes();
	}

	/** returns the Error object out of the ValidChildTypesList
	 * 
	 * @return Error object (or null if there is no return value)
	 */
	public com.rennovio.domain.core.Error getErrorObject() {
		// Gives null before a result has been stored.
		ValidChildTypesList retVal = getReturnValue();
		if (retVal == null) {
			return null;
		}
		
		return retVal.getError();
	}	
}
