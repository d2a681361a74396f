package com.rennovio.framework.ui.component.valueupdates;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.cpm.CPMListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tracks one FQR/property pair and its listeners. A listener sits in at most one of the active and
 * suspended sets.
 */
public class RegistryPacket {
private String fqr = null;
private int propId = -1;
private Property currentValue; //this is the current value of the property
private Property lastKnownValue; //this is the last known value of the property
private Set<CPMListener> activeListeners = new HashSet<CPMListener>();
private Set<CPMListener> suspendedListeners = new HashSet<CPMListener>();

private static final Logger logger = LogManager.getLogger(RegistryPacket.class);

/**
	 * 
	 * @param fqr The FQR being registered.
	 * @param propId The property identifier of the propId being registered.
	 */
	public RegistryPacket(String fqr, int propId) {
		this.fqr = fqr; //save off the FQR
		this.propId = propId; //save off the property identifier
	}

	/**
	 * Gets the FQR of the object that this registry packet tracks.
	 * @return Returns the objectId.
	 */
	public String getFQR() {
		return fqr;
	}

	/**
	 * Gets the propertyId of this object.
	 * @return Returns the propertyId.
	 */
	public int getPropId() {
		return propId;
	}

	/**
	 * Gets the current value for the listener property.
	 * @return Returns the currentValue.
	 */
	public Property getCurrentValue() {
		return currentValue;
	}

	/**
	 * Sets the current value property.
	 * @param currentValue Set the currentValue to this
	 */
	public void setCurrentValue(Property currentValue) {
		this.currentValue = currentValue;
	}

	/**
	 * Gets the lastKnownValue property.
	 * @return Returns the lastKnownValue.
	 */
	public Property getLastKnownValue() {
		return lastKnownValue;
	}

	/**
	 * Sets the last known value.
	 * @param lastKnownValue Sets the lastKnownValue to this.
	 */
	public void setLastKnownValue(Property lastKnownValue) {
		this.lastKnownValue = lastKnownValue;
	}

	/**
	 * Gets the active listeners on this registry packet.
	 * @return Collection of CPMListener interfaces representing the registry listeners.
	 */
	public Collection<CPMListener> getActiveListeners() {
		// Returns the live set rather than a snapshot, so iterating it outside this object's lock
		// can overlap with add, suspend or resume.
		return activeListeners;
	}

	/**
	 * Gets the suspended listeners on this packet.
	 * @return Collection of CPMListener interfaces representing the registry listeners.
	 */
	public Collection<CPMListener> getSuspendedListeners() {
		return suspendedListeners;
	}

	/**
	 * Utility to add a listener to this value.
	 * @param aListener The listener added.
	 */
	public synchronized void add(CPMListener aListener) {
		// validate input data
		if (aListener == null) {
			throw new IllegalArgumentException("Cannot add NULL listener.");
		}

		// Add to the active list if it is not already active.
		if (!isActive(aListener)) { //if it isn't active, add the listener
			logger.debug("Adding Listener: " + aListener);
			// if the listener is in the suspended list, remove it first.
			if (isSuspended(aListener)) {
				// remove() clears both sets. The monitor is reentrant, so calling it here is
				// allowed, and it keeps the one-set-at-a-time rule.
				remove(aListener);
			}
			// Add the supplied listener.
			activeListeners.add(aListener);
		}
	}

	/**
	 * Utility to remove a listener to this value.
	 * @param aListener The listener removed.
	 */
	public synchronized void remove(CPMListener aListener) {
		// Remove from both lists.
		activeListeners.remove(aListener);
		suspendedListeners.remove(aListener);
	}

	/**
	 * Queries for the active status of this listener.
	 * 
	 * @param listener
	 *            Listener to check for active.
	 * @return True if listener is in the active list.
	 */
	public synchronized boolean isActive(CPMListener listener) {
		return activeListeners.contains(listener);
	}

	/**
	 * Queries for this listeners suspended status.
	 * 
	 * @param listener
	 *            Listener to check for suspended.
	 * @return True if listener is in the suspended list.
	 */
	public synchronized boolean isSuspended(CPMListener listener) {
		return suspendedListeners.contains(listener);
	}
	
	/**
	 * Checks to see if the listener is registered on this packet at all, whether active or suspended.
	 * @param listener
	 * @return FALSE if listener identifying object is not currently registered on this packet.
	 */
	public boolean isListener(CPMListener listener) {
		// Not synchronized itself. The two checks lock separately, so the listener's state can
		// change between them.
		if (isActive(listener) || isSuspended(listener)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Clears all listeners.
	 */
	public synchronized void clearListeners() {
		activeListeners.clear();
		suspendedListeners.clear();
	}

	/**
	 * Suspend the defined listener.
	 * 
	 * @param anActiveListener
	 *            Listener to suspend
	 */
	public synchronized void suspend(CPMListener anActiveListener) {
		// validate input data
		if (anActiveListener == null) {
			throw new IllegalArgumentException("Cannot suspend NULL listener.");
		}

		// Move from the active list to the suspended list.
		if (isActive(anActiveListener)) {
			logger.debug("Suspending Listener: " + anActiveListener);
			suspendedListeners.add(anActiveListener);
			activeListeners.remove(anActiveListener);
		}
	}

	/**
	 * Removes the defined listener from the suspended list and reactivates this listener.
	 * 
	 * @param anSuspendedListener Listener to resume.
	 */
	public synchronized void resume(CPMListener anSuspendedListener) {
		// validate input data
		if (anSuspendedListener == null) {
			throw new IllegalArgumentException("Cannot resume NULL listener.");
		}

		// resume if currently suspended
		if (isSuspended(anSuspendedListener)) {
			logger.debug("Resuming Listener: " + anSuspendedListener);
			suspendedListeners.remove(anSuspendedListener);
			activeListeners.add(anSuspendedListener);
		}
	}

	/**
	 * Queries for this registryPacket being empty (meaning no listeners have registered it at all).
	 * @return TRUE if no listeners at all. Otherwise FALSE.
	 */
	public synchronized boolean isEmpty() {
		if ((activeListeners.size() == 0) && (suspendedListeners.size() == 0)) {
			return true;
		}
		return false;
	}
}
