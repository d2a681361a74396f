package com.rennovio.framework.ui.component.valueupdates;

/**
 * Register and deregister may be bundled and sent after a delay, not at once.
 */
public interface ValueUpdateTransport {
	/**
	 * @param ffqr Fully Qualified Reference of the object.
	 * @param propertyId Property Identifier of the object that needs to be updates.
	 */
	void register(String ffqr, int propertyId);
	
	/**
	 * @param ffqr FFQR of the object.
	 * @param propertyId Property Identifier of the object that needs to be updates.
	 */
	void deregister(String ffqr, int propertyId);
	
	/**
	 * Call to deregister all that have been registered.
	 */
	void deregisterAll();
}
