/*
 * Holds one annotation record as a business object: an identifier, an action string, a TimeStamp,
 * the user, the text and a Signature. Each field is read and written only through its own getter
 * and setter pair. Nothing is validated, so any field may be null until it is set.
 */
package com.rennovio.domain.sharedrep;

import com.rennovio.domain.mve.Signature;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class Annotation extends AbstractBusinessObject
{
	
	private String uniqueIdentifier;
	private String action;
	private TimeStamp annotationTimestamp;
	private String user;
	private String text;
	private Signature sig;

	public String getUniqueIdentifier()
	{
		return uniqueIdentifier;
	}
	
	public void setSignature(Signature sig)
	{
		this.sig = sig;
	}
	
	public Signature getSignature()
	{
		return this.sig;
	}

	public void setUniqueIdentifier(String uniqueIdentifier)
	{
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getAction()
	{
		return this.action;
	}

	public void setAnnotationTimestamp(TimeStamp annotationTimestamp)
	{
		this.annotationTimestamp = annotationTimestamp;
	}

	public TimeStamp getAnnotationTimestamp()
	{
		return this.annotationTimestamp;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getUser()
	{
		return this.user;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}
}
