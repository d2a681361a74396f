package com.rennovio.framework.ui.component.xamlgraphic.cov;

/**
 * An interface for COV load mode.
 */
public interface COVMode {
	/**
	 * Registers an object attribute
	 * @param fullyQualifiedReference Fully Qualified Reference
	 * @param attributeID Attribute ID
	 */
	public void register(String fullyQualifiedReference, int attributeID);

	/**
	 * Deregisters all items from the Cov Mode.
	 * This should un-register from events, threads, etc. and be ready to return.
	 */
	public void deregisterAll();

	/**
	 * Resumes COV's behavior if at some point suspended (ex. login required events are off).
	 */
	public void resume();

	/**
	 * Suspends COV's behavior (ex. login required events are on).
	 */
	public void suspend();

	/**
	 * After the registration, this is the first indication that data has 
	 * been sent from SL
	 */
	public void firstRegistrationRequestReceived();
}
