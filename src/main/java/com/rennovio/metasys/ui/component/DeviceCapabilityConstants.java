package com.rennovio.metasys.ui.component;

import com.rennovio.metasys.ui.component.actionq.ActionQOperation;

public class DeviceCapabilityConstants {
    public static final String InsertDevice = "insert-device";
    public static final String InsertObject = "insert-object";
    public static final String Upload = "upload";
    public static final String Download = "download";
    
    /**
     * Returns the device capability value for the most capable ActionQ operation allowed.
     * @param id ActionQ capability flags 
     * @return The string of the most capable operation allowed, such as "download"
     */
    public static String getLicenseCapabilityCheck(long id) {
        // Defaults to insert-device when none of the checked flags are present, for example an id
        // of zero.
        String result = InsertDevice;
        // Download, Synchronize or Code each rank as download capability and are checked before
        // Upload, so an id carrying both Upload and Download yields "download".
        if (ActionQOperation.All(id, new ActionQOperation[] { ActionQOperation.Download }) ||
            ActionQOperation.All(id, new ActionQOperation[] { ActionQOperation.Synchronize }) ||
            ActionQOperation.All(id, new ActionQOperation[] { ActionQOperation.Code })) {
            result = Download;
        } else if (ActionQOperation.All(id, new ActionQOperation[] { ActionQOperation.Upload })) {
            result = Upload;
        }
        return result;
    }
}
