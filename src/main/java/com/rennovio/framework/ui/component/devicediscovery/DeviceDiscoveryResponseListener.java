/*
 * Callbacks for device discovery: one receives the discovery token, the other found devices plus a
 * completion flag.
 */
package com.rennovio.framework.ui.component.devicediscovery;

import java.util.EventListener;
import java.util.List;

public interface DeviceDiscoveryResponseListener extends EventListener {
	
	void deviceDiscoveryResponseReceived( boolean complete, List<DeviceDiscoveryResult> devices);
	
	void deviceDiscoveryTokenReceived(String token);
	
}
