/*
 * Returns the DeviceListServer singleton's live prevStates collection itself, without copying it
 * or taking a lock.
 */
package com.rennovio.framework.ui.component.devicelist;

import com.rennovio.domain.devicelist.DeviceState;

import java.util.Collection;

public class DeviceListServerExposure
{
    public Collection<DeviceState> getCurrentStateList()
    {
        return DeviceListServer.instance().prevStates;
    }
}
