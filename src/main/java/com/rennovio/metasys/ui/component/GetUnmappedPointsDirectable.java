package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getUnmappedPoints.ClassInfo;
import com.rennovio.framework.ui.component.event.GetUnmappedPointsEvent;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

/**
 * Carries a trunk reference, a controller reference and a class id for the getUnmappedPoints
 * command, and holds its ClassInfo result afterwards.
 */
public class GetUnmappedPointsDirectable extends AbstractDirectableMcrCmd {
	
	/**
	 * All inputs start as null; nothing here checks that they are set before execute fires the
	 * event.
	 */
	private String referenceTrunk = null;

	private String referenceController = null;

	private Integer classId = null;

	private ClassInfo returnValue = null;
	
	public GetUnmappedPointsDirectable() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#execute()
	 */
	public void execute() {
		// The event only announces the request; a listener is expected to run the command and call
		// setReturnValue.
		fireComponentChangedEvent(new GetUnmappedPointsEvent(this));
	}
	
	public void setReferenceTrunk(String reference) {
		this.referenceTrunk = reference;
	}
	
	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public void setReferenceController(String reference) {
		this.referenceController = reference;
	}

	public String getReferenceTrunk() {
		return referenceTrunk;
	}
	
	public Integer getClassId() {
		return this.classId;
	}
	
	public String getReferenceController() {
		return this.referenceController;
	}
	
	/**
	 * Sets the return value from the command
	 * @param returnValue the return value from a GetUnmappedPointsDirectable
	 */
	public void setReturnValue(ClassInfo returnValue) {
		this.returnValue = returnValue;
	}
	
	/**
	 * Returns the return value from the command
	 * @return the return value from the command
	 */
	public ClassInfo getReturnValue() {
		return returnValue;
	}
	

	/** returns the Error object out of the ClassInfo return value
	 * 
	 * @return Error object (or null if there is no return value)
	 */
	public com.rennovio.domain.core.Error getErrorObject() {
		// Gives null when no result has been stored yet.
		ClassInfo retVal = getReturnValue();
		if (retVal == null) {
			return null;
		}
		
		return retVal.getError();
	}

}
