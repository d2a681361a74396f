package com.rennovio.framework.ui.component.gsi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class: DetailedDeviceRegistrar This class serves as a registry for devices
 * needing Detailed Updates. Several GSIListeners can be displaying updates for
 * the same device, so this class maintains a mapping of devices to all
 * GSIListeners who are displaying updates for those devices.
 * 
 * When a device no longer has any listeners it is placed in a pending map.
 * The inner DeregistrationTimer counts the cycles a pending device has had no
 * registrants; once the threshold is reached, a detailed deregistration
 * request is made for the device and it is removed from the registry. The
 * timer is only active so long as there are pending devices.
 * 
 * A listener registering for a device that is already pending is handled by
 * addPair, which removes the device from the pending map while holding the
 * same lock the timer uses, so a re-added device will not be deregistered.
 */
@SuppressWarnings("unchecked")
class DetailedDeviceRegistrar {

	@SuppressWarnings("unchecked")
	private ReadWriteLock pendingLock = new ReentrantReadWriteLock();
	/**
	 * The DetailedDeviceRegistrar's deviceMap associates deviceHostNames with a
	 * Set of GSIListener objects capable of receiving DetailedUpdates.
	 * ConcurrentHashMap allows for retrieval to be performed concurrently with
	 * updates.
	 */
	private Map<String, Set<GSIListener>> deviceMap;
	private Map<String, Integer> pendingDeregistrationMap;
	private volatile DeregistrationTimer timer;
	private IGSIServerMsgDemander msgDemander;

	/**
	 * Creates a new DetailedDeviceRegistrar.
	 * 
	 * @param iDemander used to request deregistration of devices.
	 */
	public DetailedDeviceRegistrar(IGSIServerMsgDemander iDemander) {
		deviceMap = new ConcurrentHashMap<String, Set<GSIListener>>();
		pendingDeregistrationMap = new ConcurrentHashMap<String, Integer>();
		msgDemander = iDemander;
	}

	/**
	 * Each GSIListener should request to associate with each device it displays
	 * statuses.
	 * 
	 * @param iDeviceName
	 *            Used to associate a listener with several devices.
	 * @param iListener
	 *            Used to associate several listeners with a single device.
	 */
	public void addPair(String iDeviceName, GSIListener iListener) {
		Set<GSIListener> registeredListeners;

		// The whole registration runs under the write lock, so the check and put happen as one
		// step and the timer cannot expire the device in the meantime.
		Lock addLock = pendingLock.writeLock();
		addLock.lock();
		try {
		if (!isDeviceRegistered(iDeviceName)) {
			// This device IS NOT registered, so the Listener should be
			// associated with a new HashSet.
			registeredListeners = new HashSet<GSIListener>();
			registeredListeners.add(iListener);
			deviceMap.put(iDeviceName, registeredListeners);
		} else {
			/**
			 * An addPair may be made for a device while the
			 * DeregistrationTimer is processing that device. Removing the
			 * device from the pending map under the write lock keeps the
			 * timer from deregistering it.
			 */
			registeredListeners = deviceMap.get(iDeviceName);

			// The write lock taken above already blocks the Registrar as the
			// DeregistrationTimer checks for expired devices.
			if (registeredListeners.size() == 0) {
				if(pendingDeregistrationMap.containsKey(iDeviceName)) {
					pendingDeregistrationMap.remove(iDeviceName);
					// Stop the timer when nothing is pending any more.
					if (pendingDeregistrationMap.size() == 0) {
						// Interrupt wakes the timer from its sleep; it then sees the stop
						// request and exits.
						timer.interrupt();
						timer.requestStop();
					}
				}
			}

			registeredListeners.add(iListener);
		}
		} finally {
			addLock.unlock();
		}
	}

	/**
	 * Marks the device as pending deregistration and starts a new
	 * DeregistrationTimer if nothing was pending before.
	 */
	private void addPending(String iDeviceName) {
		// Taking the size before the put tells whether this is the first pending device and a
		// timer must be started.
		Lock lock = pendingLock.writeLock();
		lock.lock();
		try {
			int size = 0;
			size = pendingDeregistrationMap.size();
			pendingDeregistrationMap.put(iDeviceName, 0);
			if (size == 0) {
				timer = new DeregistrationTimer();
				timer.start();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Stops the timer before clearing the maps so it cannot deregister devices after cleanup.
	 */
	public void cleanup() {
		if (timer != null) {
			timer.interrupt();
			timer.requestStop();
		}
		
		pendingDeregistrationMap.clear();
		deviceMap.clear();
	}

	/**
	 * This method will return the Collection of devices associated with the
	 * specified GSIListener.
	 * 
	 * @param iListener
	 */
	public Collection<String> getAssociatedDevices(GSIListener iListener) {
		Collection<String> deviceHosts = new ArrayList<String>();
		Set<Map.Entry<String, Set<GSIListener>>> entrySet = deviceMap.entrySet();
		for (Map.Entry<String, Set<GSIListener>> entry : entrySet) {
			if (entry.getValue().contains(iListener)) {
				deviceHosts.add(entry.getKey());
			}
		}

		return deviceHosts;
	}

	/**
	 * This method should return the entire set of deviceHostnames for all
	 * registered devices.
	 */
	public Set<String> getAllRegisteredDevices() {
		Set<Map.Entry<String, Set<GSIListener>>> entrySet = deviceMap.entrySet();
		Set<String> deviceSet = new HashSet<String>();

		for (Map.Entry<String, Set<GSIListener>> entry : entrySet) {
			deviceSet.add(entry.getKey());
		}

		return deviceSet;
	}

	/**
	 * This method should return true if the specified deviceHostName exists as
	 * a key within the deviceMap.
	 * 
	 * @param iDeviceName
	 *            This should be the deviceHostName of the device.
	 */
	public boolean isDeviceRegistered(String iDeviceName) {
		return deviceMap.containsKey(iDeviceName);
	}

	/**
	 * Removes the listener from all registered devices.
	 * 
	 * @param iListener
	 */
	public void removeGSIListener(GSIListener iListener) {
		// Visits every device, so a device this listener was not registered for still passes
		// through removePair harmlessly.
		for (Map.Entry<String, Set<GSIListener>> entry : deviceMap.entrySet()) {
			removePair(entry.getKey(), iListener);
		}
	}

	/**
	 * Removes the listener from the Set of the given device. If the device is
	 * left without listeners, it is marked as pending deregistration.
	 * 
	 * @param iDeviceName
	 *            The deviceHostName of the device.
	 * @param iListener
	 *            The listener to remove.
	 */
	public void removePair(String iDeviceName, GSIListener iListener) {
		Set<GSIListener> registeredListeners;
		// Throws NullPointerException if the device was never registered.
		registeredListeners = deviceMap.get(iDeviceName);

		if (registeredListeners.remove(iListener)) {
			if (deviceMap.get(iDeviceName).size() == 0) {
				addPending(iDeviceName);
			}
		}
	}

	/**
	 * Class: DeregistrationTimer
	 * Inner class used to keep track of a counter counting the number of cycles a device has had no listeners.
	 */
	private class DeregistrationTimer extends Thread {
		/**
		 * Five cycles of one minute each: a device is deregistered after about five minutes
		 * without listeners.
		 */
		private final int COUNTER_MAXIMUM = 5;
		private final int SLEEP_DURATION = 60000;
		private boolean isStopRequested;
		
		public DeregistrationTimer() {
			isStopRequested = false;
			setName("Detailed Deregistration Timer");
		}
				
		private synchronized boolean isStopRequested() {
			return isStopRequested;
		}
		
		/**
		 * @param iIndividualDevices The set of devices needing to be removed from the main (Registration) mapping.
		 */
		private void removeDevices(Collection<String> iIndividualDevices) {
			for (String device : iIndividualDevices) {
				deviceMap.remove(device);
			}
		}
		
		private void removePendingDevices(Collection<String> iExpiredDevices) {
			for (String device : iExpiredDevices) {
				pendingDeregistrationMap.remove(device);
			}
		}
		
		public synchronized void requestStop() {
			isStopRequested = true;
		}
		
		public void run() {
			// The thread ends on its own once nothing is pending, and addPending starts a new one
			// when needed.
			while (!isStopRequested() && pendingDeregistrationMap.size() > 0) {
				try {
					sleep(SLEEP_DURATION);
				} catch (InterruptedException iExConst) {
					requestStop();
				}
				
				if (isStopRequested()) {
					return;
				}
				
				Collection<String> expiredDevices = null;
				expiredDevices = new ArrayList<String>();
				// Same write lock as addPair, so a device cannot be re-added while its counter is
				// being checked and removed.
				Lock lock = pendingLock.writeLock();
				lock.lock();
				try {
					for (Map.Entry<String, Integer> entry : pendingDeregistrationMap.entrySet()) {
						// Each cycle increments every pending count; reaching COUNTER_MAXIMUM
						// makes the device expire, e.g. 0 after addPending becomes 5 on the fifth
						// wake.
						entry.setValue(entry.getValue() + 1);
						
						if (entry.getValue() >= COUNTER_MAXIMUM) {
							expiredDevices.add(entry.getKey());
						}
					}
					
					// Pending entries are dropped before the request is sent and the registry
					// entry is removed after, all under the lock.
					if (expiredDevices.size() > 0) {
						removePendingDevices(expiredDevices);
						msgDemander.demandDetailedDeregistrationRequest(expiredDevices);
						removeDevices(expiredDevices);
					}
				} finally {
					lock.unlock();
				}
			}
		}
	}
}
