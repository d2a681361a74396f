package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getnavview.NavViewData;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.ui.component.event.GetPotentialParentsEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

/**
 * Command that requests the potential parents of an object.
 */
public class GetPotentialParentsDirectable extends AbstractDirectableMcrCmd {
	/**
	 * Starts as an empty string rather than null.
	 */
	private String reference = new String( "" );
	private Integer classId = null;
    private String classVersion = null;
	private NavViewData returnValue = null;

	/**
	 * Method execute.
	 */
	public void execute() {
		// Sending the request is left to whoever handles the event; the reply arrives through
		// setReturnValue.
		fireComponentChangedEvent( new GetPotentialParentsEvent( this ) );
	}

    /**
     * Method setReference.
     * @param reference (String)
     */
    public void setReference( String reference ) {
        this.reference = reference;
    }

    /**
     * Method getReference.
     * @return String
     */
    public String getReference() {
        return reference;
	}

	/**
	 * Method setClassId.
	 * @param classId (Integer)
	 */
	public void setClassId( Integer classId ) {
		this.classId = classId;
	}

	/**
	 * Method getClassId.
	 * @return Integer
	 */
	public Integer getClassId() {
		return this.classId;
	}

    /**
     * Method setClassVersion.
     * @param classVersion (String)
     */
    public void setClassVersion( String classVersion ) {
        this.classVersion = classVersion;
    }

    /**
     * Method getClassVersion.
     * @return String
     */
    public String getClassVersion() {
        return this.classVersion;
    }

	/**
	 * Method setReturnValue.
	 * @param returnValue (NavViewData)
	 */
	public void setReturnValue( NavViewData returnValue ) {
		this.returnValue = returnValue;
	}

	/**
	 * Method getReturnValue.
	 * @return NavViewData
	 */
	public NavViewData getReturnValue() {
		return returnValue;
	}

    /**
     * Method getReturnedTopNode.
     * @return DefaultNavNodeModel
     */
    public DefaultNavNodeModel getReturnedTopNode() {
		// Returns null when there is no reply or the error string is not empty.
		if ( this.returnValue == null ) {
		    return null;
		}

		String errorString = this.getErrorString();
		// Assumes the error string is never null once a reply is set; a null here throws.
		if ( !errorString.equals( "" ) ) {
		    return null;
		}

		return DomainObjectUtilities.createDefaultNavNodeModel( this.returnValue.getNode() );
	}

	@Override
	public com.rennovio.domain.core.Error getErrorObject() {
		NavViewData retVal = this.getReturnValue();
		if ( retVal == null )  {
		    return null;
	    }

		return retVal.getError();
	}
}
