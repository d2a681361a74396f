package com.rennovio.metasys.command;

/**
 * Metasys feature status of the device this application is logged in to, as read from the feature
 * status web service. The default status has every feature off.
 */
public class FeatureStatus
{
    private boolean deviceADCapable = false;

    /**
     * Leaves deviceADCapable at false, the all-off default.
     */
    public FeatureStatus()
    {
        super();
    }

    /**
     * Used by FeaturesRemoteCommands to wrap the flag read from the service.
     */
    public FeatureStatus(boolean deviceADCapable)
    {
        this.deviceADCapable = deviceADCapable;
    }

    /**
     * @return true when the device can authenticate users through Active Directory
     */
    public boolean isDeviceADCapable()
    {
        return deviceADCapable;
    }

    public void setDeviceADCapable(boolean deviceADCapable)
    {
        this.deviceADCapable = deviceADCapable;
    }
}
