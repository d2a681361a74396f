package com.rennovio.aga.action;

/** Animations whose duration can be changed must implement setDuration
 * 
 *
 */
public interface Duration {

	/** The actual animation should implement the behavior it wants to have when setDuration is 
	 * invoked.
	 *  
	 * @param dur the new duration for the onging animation
	 */
	public void setDuration (double dur);
	
}
