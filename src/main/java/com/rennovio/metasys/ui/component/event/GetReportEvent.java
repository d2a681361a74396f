package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.command.CommandTriggerEvent;

/**
 * Command trigger event fired by a report view to fetch the next chunk of a report from one device.
 */
public class GetReportEvent extends CommandTriggerEvent
{
    private String deviceName;

    private String deviceReference;

    private String reportTitle;

    /**
     * Only the source is set here; device name, device reference and report title stay null until
     * their setters run, and the setters store any value without checks.
     */
    public GetReportEvent(Object source)
    {
        super(source);
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getDeviceReference()
    {
        return deviceReference;
    }

    public void setDeviceReference(String deviceReference)
    {
        this.deviceReference = deviceReference;
    }

    public String getReportTitle()
    {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle)
    {
        this.reportTitle = reportTitle;
    }
}
