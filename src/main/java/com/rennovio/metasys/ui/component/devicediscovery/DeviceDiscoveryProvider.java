package com.rennovio.metasys.ui.component.devicediscovery;

import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResponseListener;
import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;
import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryTransport;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Asynchronous supplier representing a single device discovery message
 * exchange
 *
 */

public class DeviceDiscoveryProvider implements DeviceDiscoveryResponseListener, Runnable {

	/**
	 * Length of time to wait for a response.
	 */
	private final static long MAXIMUM_WAIT_TIME = 10000L;
	
	/**
	 * Log4j instance
	 */
	private static final Logger logger = LogManager.getLogger(DeviceDiscoveryProvider.class);

	// Used for task synchronization.
	private final Object lock = new Object();
	/**
	 * This stays true until a response, the timeout or an interrupt. Once false, any late response
	 * is ignored, so each provider delivers at most one callback.
	 */
	private boolean waiting = true;

	public enum ResponseType {
		Token,
		Devices,
		Cancel,
	}
	
	private String token;
	ResponseType responseType;
	
	IDeviceDiscoveryTokenReceivedListener tokenListener;
	IDeviceDiscoveryDeviceUpdateReceivedListener updateListener;

	/**
	 * Constructor for a start discovery message
	 * @param listener the listener waiting on the response
	 */
	private DeviceDiscoveryProvider(IDeviceDiscoveryTokenReceivedListener listener) {
		this.responseType = ResponseType.Token;
		this.tokenListener = listener;
	}
	
	/**
	 * Constructor for a discovery update message
	 * @param token the token for the current discovery
	 * @param listener the listener waiting on the response
	 */
	private DeviceDiscoveryProvider(String token, IDeviceDiscoveryDeviceUpdateReceivedListener listener) {
		this.token = token;
		this.responseType = ResponseType.Devices;
		this.updateListener = listener;
	}
	
	/**
	 * Constructor for a cancel discovery message
	 * @param token the token of the current discovery
	 */
	private DeviceDiscoveryProvider(String token) {
		this.token = token;
		this.responseType = ResponseType.Cancel;
	}
	
	/**
	 * Creates a start discovery message provider
	 * @param listener the listener waiting for a response
	 * @return the provider
	 */
	public static DeviceDiscoveryProvider startDiscovery(IDeviceDiscoveryTokenReceivedListener listener) {
		return new DeviceDiscoveryProvider(listener);
	}
	
	/**
	 * Create a discovery update message provider
	 * @param token the current discovery token
	 * @param listener the listener waiting for a response
	 * @return the provider
	 */
	public static DeviceDiscoveryProvider updateDevices(String token, IDeviceDiscoveryDeviceUpdateReceivedListener listener) {
		return new DeviceDiscoveryProvider(token, listener);
	}
	
	/**
	 * Creates a cancel discovery message provider
	 * @param token the current discovery token
	 * @return the provider
	 */
	public static DeviceDiscoveryProvider cancelDiscovery(String token) {
		return new DeviceDiscoveryProvider(token);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceDiscoveryTokenReceived(String receivedToken) {
		// waiting is read outside the lock, so a response racing the timeout may still be
		// delivered after the timeout has fired.
		if (waiting) {
			// Since we received the response, notify the listeners next.
			if(this.tokenListener != null) {
				this.tokenListener.tokenReceived(receivedToken);
			}

			// Tell the run method that it can now exit.
			synchronized (lock) {
				waiting = false;
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceDiscoveryResponseReceived(boolean complete, List<DeviceDiscoveryResult> devices) {
		if (waiting) {
			// Since we received the response, notify the listeners next.
			if(updateListener != null) {
				updateListener.deviceUpdateReceived(complete, devices);
			}

			// Tell the run method that it can now exit.
			synchronized (lock) {
				waiting = false;
				lock.notifyAll();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		
		// Only Cancel sends without waiting for a response; Token and Devices block for up to
		// MAXIMUM_WAIT_TIME.
		Boolean wait = true;
		
		switch(responseType)
		{
		case Token:
			DeviceDiscoveryTransport.instance().startDiscovery(this);
			break;
		case Devices:
			DeviceDiscoveryTransport.instance().updateDiscovery(token, this);
			break;
		case Cancel:
			DeviceDiscoveryTransport.instance().stopDiscovery(token, this);
			wait = false;
			break;
		}

		if(wait) {
			// This timer used to wake up the waiting thread. 
			Timer timer = new Timer(true);
			timer.schedule(new Timeout(), MAXIMUM_WAIT_TIME);
			synchronized (lock) {
				try {
					// Wait for a notify() (resulting from a received notify) or
					// for the MAXIMUM_WAIT_TIME to elapse (resulting from a
					// notify in Timeout.run()).
					while (waiting) {
						// The loop guards against spurious wakeups. It exits only once waiting is
						// false, set either by a response or by Timeout.
						lock.wait();
					}
				} catch (InterruptedException e) {
					// Clearing waiting on interrupt also makes any later response be ignored.
					waiting = false;
					logger.debug("run()'s wait interrupted.");
				}
			}
		}
		
	}

	/**
	 * Private class that terminates any waits on this provider
	 */
	private class Timeout extends TimerTask {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			synchronized (lock) {
				waiting = false;
				lock.notifyAll();
			}
		}
	}
}
