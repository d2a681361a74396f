/*
 * Callback that receives the whole current device-state collection each time DeviceListServer
 * publishes.
 */
package com.rennovio.framework.ui.component.devicelist;

import com.rennovio.domain.devicelist.DeviceState;

import java.util.Collection;

public interface DeviceListListener
{
    void updateDeviceStates(Collection<DeviceState> deviceStates);
}
