package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.ui.component.event.GOVGetConfigViewEvent;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

/**
 * This class is a wrapper for the Metasys command which gets configuration view data for a given device and object ID.
 */
public class GetConfigViewDirectable extends AbstractDirectableMcrCmd {

	/** The object ID (set by the constructor). */
	private int classId = 0;
	
	/** The object version (set by the constructor). */
	private String classVersion = new String("");
	
	/**  The device reference (set by the constructor). */
	private String reference = new String("");
		
	/** The returned value from the command. */
	private ViewData returnValue = null;
	
	/**
	 * Creates the command with all its parameters.
	 * 
	 * @param reference The device reference  
	 * @param objId The object ID 
	 * @param objVer The object version 
	 */
	public GetConfigViewDirectable(String reference, int objId, String objVer) {
		// Parameters are fixed at construction; the setters still allow changes before execute.
		super();
		setReference(reference);
		setClassId(objId);
		setClassVersion(objVer);
	}

	/*
	 *(non-Javadoc)
     * @see com.rennovio.metasys.command.AbstractDirectableMcrCmd#execute()
	 */
	public void execute() {
		// The event is handled by listeners, which are expected to store the reply with
		// setReturnValue.
		fireComponentChangedEvent(new GOVGetConfigViewEvent(this));
	}

	/**
	 * Sets the device's reference.
	 *  
	 * @param aRef The device reference
	 */
	public void setReference(String aRef) {
		reference = aRef;
	}

	/**
	 * Sets the object's ID.
	 *  
	 * @param classId The object's ID
	 */
	public void setClassId(int classId) {
		this.classId = classId;
	}

	/**
	 * Sets the object's version.
	 *  
	 * @param classVersion The object's version
	 */
	public void setClassVersion(String classVersion) {
		this.classVersion = classVersion;
	}
	
	/**
	 * Gets the reference.
	 * 
	 * @return the reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Gets the Object's ID.
	 * 
	 * @return the Object's ID
	 */
	public int getClassId() {
		return classId;
	}

	/**
	 * Gets the Object's version.
	 * 
	 * @return the Object's version 
	 */
	public String getClassVersion() {
		return this.classVersion;
	}
	
	/**
	 * Sets the returned configuration view data.
	 *  
	 * @param givd The returned configuration view data.
	 */
	public void setReturnValue(ViewData givd) {
		returnValue = givd;
	}
	
	/**
	 * Gets the returned configuration view data.
	 * 
	 * @return The returned configuration view data.
	 */
	public ViewData getReturnValue() {
		return returnValue;
	}
	
	/*
	 *(non-Javadoc)
     * @see com.rennovio.metasys.command.AbstractDirectableMcrCmd#getErrorObject()
	 */
	@Override
	public com.rennovio.domain.core.Error getErrorObject() {
		// A null result means no reply yet, and is reported as no error rather than a failure.
		ViewData gcvd = getReturnValue();
		if (gcvd == null) {
			return null;
		} else {
			return gcvd.getError();
		}
	}
}
