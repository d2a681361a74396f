package com.rennovio.metasys.ui.component.devicediscovery;

/**
 * IDeviceDiscoveryTokenReceivedListener.
 * This interface is used to inform token to controller.
 *
 */
public interface IDeviceDiscoveryTokenReceivedListener {
	/**
	 * Gives the controller the token it uses in later communication.
	 */
	public void tokenReceived(String communicationToken);
}
