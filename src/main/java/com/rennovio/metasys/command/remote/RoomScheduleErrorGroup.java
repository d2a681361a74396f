/*
 * Business object that pairs an error type with its per-controller error groups. The getter
 * returns the stored collection itself, so callers can add to it in place.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.Collection;

public class RoomScheduleErrorGroup extends AbstractBusinessObject
{
    private int errorType;
    /**
     * Starts as an empty list, so the getter returns non-null until a caller passes null to the
     * setter.
     */
    private Collection<ControllerRoomScheduleErrorGroup> controllerErrorGroups = new ArrayList<ControllerRoomScheduleErrorGroup>();

    public int getErrorType()
    {
        return errorType;
    }
    public void setErrorType(int errorType)
    {
        this.errorType = errorType;
    }
    public Collection<ControllerRoomScheduleErrorGroup> getControllerErrorGroups()
    {
        return controllerErrorGroups;
    }
    public void setControllerErrorGroups(Collection<ControllerRoomScheduleErrorGroup> groups)
    {
        this.controllerErrorGroups = groups;
    }
}
