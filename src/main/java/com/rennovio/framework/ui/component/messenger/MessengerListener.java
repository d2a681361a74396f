package com.rennovio.framework.ui.component.messenger;

/** this interface can be implemented by UI entities (usually a series
 * of JComponents) that would like to receive a notification when a 
 * message is sent/or received from a user of the same title.
 * 
 *
 */
public interface MessengerListener {

	/**
	 * A User has logged in or out so therefore the list of users has to be updated
	 * @param theContents
	 */
	public void handleUserUpdate(Object theContents);
	
	/**
	 * This method is called when a new message arrives from another user.
	 * @param theContents
	 */
	public void handleMessengerMsg(Object theContents);
}
