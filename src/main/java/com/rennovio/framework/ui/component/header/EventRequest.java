/*
 * Read-only view of an event request: identifier, result, annotation count and state, all strings.
 */
package com.rennovio.framework.ui.component.header;

public interface EventRequest 

{

	public abstract String getUniqueIdentifier();

	public abstract String getResult();

	/**
	 * Returned as a String here, while AlarmEvent.getAnnotationCount returns an int.
	 */
	public abstract String getAnnotationCount();

	public abstract String getState();

}
