/*
 * Copies the four string fields of an EventListItem into a mutable holder and tests whether the
 * copied state is the text "true". verifyState turns any other state into a RuntimeException that
 * carries the identifier and the trimmed result. isStateful reports the same test as a boolean.
 */
package com.rennovio.metasys.ui.component.header;

import com.rennovio.domain.event.EventListItem;
import com.rennovio.framework.ui.component.header.EventRequest;

public class EventRequestDefaultModel implements EventRequest {
	
	private String uniqueIdentifier = ""; //$NON-NLS-1$
	private String state = "false"; //$NON-NLS-1$
	private String result = ""; //$NON-NLS-1$
	private String annotationCount = ""; //$NON-NLS-1$
	
	public EventRequestDefaultModel(EventListItem operationResult) {
		setResult(operationResult.getResult());
		setState(operationResult.getState());
		setAnnotationCount(operationResult.getAnnotationCount());
		setUniqueIdentifier(operationResult.getUniqueIdentifier());
	}

	public void verifyState() {
		// The comparison is exact and case-sensitive, so "TRUE" or " true" fail. A null state
		// throws NullPointerException here instead of the RuntimeException.
		if (state.compareTo("true") != 0) //$NON-NLS-1$
		{
			String error = "Error performing operation on item:" + //$NON-NLS-1$
					getUniqueIdentifier() + "\n" + 
					getResult().trim();
			throw new RuntimeException(error);
		}		
	}
	
	public void setUniqueIdentifier(String uniqueIdentifier)
	{
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public void setState(String state)
	{
		this.state = state;
	}
	
	public void setAnnotationCount(String annotationCount)
	{
		this.annotationCount = annotationCount;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getAnnotationCount()
	{
		return annotationCount;
	}

	public String getUniqueIdentifier()
	{
		return uniqueIdentifier;
	}
	
	public String getState()
	{
		return state;
	}
	
	public String getResult()
	{
		return result;
	}
	
	public boolean isStateful()
	{
		// This is the same test as verifyState with the operands swapped, so a null state makes
		// compareTo throw NullPointerException.
		return new String("true").compareTo(state) == 0;
	}
	
}
