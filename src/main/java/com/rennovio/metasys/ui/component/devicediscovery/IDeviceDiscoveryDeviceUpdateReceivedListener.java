package com.rennovio.metasys.ui.component.devicediscovery;

import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;

import java.util.List;

/**
 * IDeviceDiscoveryDeviceUpdateReceivedListener.
 * This interface is used to inform essential parameters to controller.
 *
 */
public interface IDeviceDiscoveryDeviceUpdateReceivedListener {
    /**
     * The Boolean may be null; a caller must check it before unboxing it to a boolean.
     */
    public void deviceUpdateReceived(Boolean listOfDevicesComplete,
			                         List<DeviceDiscoveryResult> listOfDiscoveredDevices);
}
