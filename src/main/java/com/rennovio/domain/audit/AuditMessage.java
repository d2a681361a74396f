package com.rennovio.domain.audit;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.sharedrep.EnumWrapper;
import com.rennovio.domain.sharedrep.Item;
import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * This class represents a message from the Audit Message View.
 */

public class AuditMessage extends AbstractBusinessObject implements Item
{
	private String reference;
	private String itemName;
	private String user;
	private AuditInfo auditInfo;
	private TimeStamp creationTimestamp;
	private String uniqueIdentifier;
	private EnumWrapper classLevelEnum;
	private EnumWrapper originAppEnum;
	/**
	 * firstRequest defaults to false until set.
	 */
	private boolean firstRequest = false;

	/** The signature of this event */
	private Signature sig;

	/** The initial annotation for this event */
	private Annotation initialAnnotation;

	/**
	 * Set the event's annotation
	 * @param annotation The initial annotation for this event
	 */
	public void setAnnotation( Annotation annotation )
	{
		// The annotation has a setter but no getter in this class.
		this.initialAnnotation = annotation;
	}
	
	/**
	 * Sets the event's signature if one is required
	 * @param sig The signature for this event
	 */
	public void setSignature( Signature sig )
	{
		this.sig = sig;
	}
	
	/**
	 * Returns the signature of this event
	 * @return sig The new event's signature
	 */
	public Signature getSignature()
	{
		return this.sig;
	}

	/**
	 * @return the reference
	 */
	public String getReference()
	{
		return reference;
	}

	/**
	 * @param reference the reference to set
	 */
	public void setReference( String reference )
	{
		this.reference = reference;
	}

	/**
	 * @param itemName the item name to set.
	 */
	public void setItemName( String itemName )
	{
		this.itemName = itemName;
	}

	/**
	 * @return item name.
	 */
	public String getItemName()
	{
		return itemName;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser( String user )
	{
		this.user = user;
	}

	/**
	 * @return the user
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * @param classLevel the class level to set
	 */
	public void setClassLevelEnum( EnumWrapper classLevel )
	{
		this.classLevelEnum = classLevel;
	}

	/**
	 * Returns the class type of this event
	 *
	 * @return Enum
	 */
	public EnumWrapper getClassLevelEnum()
	{
		return classLevelEnum;
	}

	/**
	 * Sets the application originator of this event
	 *
	 * @param appOrig the originating application
	 */
	public void setOriginAppEnum( EnumWrapper appOrig )
	{
		this.originAppEnum = appOrig;
	}

	/**
	 * Returns the application that originated this event
	 *
	 * @return Enum
	 */
	public EnumWrapper getOriginAppEnum()
	{
		return originAppEnum;
	}

	public void setAuditInfo( AuditInfo auditInfo )
	{
		this.auditInfo = auditInfo;
	}

	public AuditInfo getAuditInfo()
	{
		return auditInfo;
	}

	public void setCreationTimestamp( TimeStamp creationTimestamp )
	{
		this.creationTimestamp = creationTimestamp;
	}

	public TimeStamp getCreationTimestamp()
	{
		return creationTimestamp;
	}

	public void setUniqueIdentifier( String uniqueIdentifier )
	{
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public String getUniqueIdentifier()
	{
		return uniqueIdentifier;
	}

	/**
	 * @param firstRequest the firstRequest to set.
	 */
	public void setFirstRequest( boolean firstRequest )
	{
		this.firstRequest = firstRequest;
	}

	public boolean isFirstRequest()
	{
		return firstRequest;
	}

	/**
	 * @return Returns the timestamp
	 */
	public TimeStamp getTimestamp()
	{
		return getCreationTimestamp();
	}
}
