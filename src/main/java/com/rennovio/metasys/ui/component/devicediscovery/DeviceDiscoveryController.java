package com.rennovio.metasys.ui.component.devicediscovery;

import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Controller class for running a device discovery. 
 *
 */

public class DeviceDiscoveryController implements IDeviceDiscoveryDeviceUpdateReceivedListener, 
												  IDeviceDiscoveryTokenReceivedListener {

	DeviceDiscoveryView view;
	String token;
	
	public DeviceDiscoveryController(DeviceDiscoveryView view) {
		this.view = view;
	}
	
	/**
	 * Starts the discovery process and waits for a token in response.
	 */
	public void startDiscovery() {
		// Each request runs on its own thread because the provider blocks until a response arrives
		// or it times out.
		new Thread(DeviceDiscoveryProvider.startDiscovery(this)).start();
	}
	
	/**
	 * Stops the discovery process for the current token.
	 */
	public void stopDiscovery() {
		// The cancel uses whatever token was last received; it is null if no token has arrived
		// yet.
		new Thread(DeviceDiscoveryProvider.cancelDiscovery(this.token)).start();
	}
	
	/**
	 * Implements IDeviceDiscoveryTokenReceivedListener.
	 */
	@Override
	public void tokenReceived(String token) {
		this.token = token;
		new Thread(DeviceDiscoveryProvider.updateDevices(token, this)).start();
	}

	/**
	 * Callback to receive the results of a discovery update.
	 */
	@Override
	public void deviceUpdateReceived(Boolean complete, final List<DeviceDiscoveryResult> results) {
		if(!complete) {
			// Updates are polled again until the transport reports complete. Each response starts
			// the next request on a new thread.
			new Thread(DeviceDiscoveryProvider.updateDevices(token, this)).start();
		} else {
			view.discoveryComplete();
		}
		// Results are added on the Swing event thread, since this callback arrives on a provider
		// or transport thread. The results list is captured as final for that reason.
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						for (DeviceDiscoveryResult result : results) {
							view.addDeviceResult(result);				
						}							
					}
				});
	}

}
