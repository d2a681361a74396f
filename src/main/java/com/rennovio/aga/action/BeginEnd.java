package com.rennovio.aga.action;

/**
 *
 * All action animations must implement beginElement and endElement
 */
public interface BeginEnd {

	/**
	 * The actual animation should implement the behavior it wants to have when beginElement is
	 * invoked.
	 */
	public void beginElement();
	
	/**
	 * The actual animation should implement the behavior it wants to have when endElement is 
	 * invoked.
	 */
	public void endElement();

}
