package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.getpropertylist.PropertyListInputs;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.license.License;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.DeviceWS;
import com.rennovio.metasys.command.GetCommandViewRmtCmd;
import com.rennovio.metasys.command.GetPropertyCommandViewRmtCmd;
import com.rennovio.metasys.command.PropertyListRmtCmd;
import com.rennovio.metasys.command.WSUtils;

import java.util.List;

/**
 * Static helpers of the item support service: command views, configuration views, property lists
 * and the licences of the configuration server. Each call runs one remote command.
 */
public class ItemSupportWS
{
    /**
     * Feature name that marks the configuration tool's own licence in the list the server reports.
     */
    private static final String SCT_FEATURE = "SCT";

    private ItemSupportWS()
    {
    }

    /**
     * @return the commands of the item, or null when the server gives none
     */
    public static CommandViewData getCommandView(String reference) throws CommandExecutionException
    {
        GetCommandViewRmtCmd command = new GetCommandViewRmtCmd(WSUtils.getProperties(GetCommandViewRmtCmd.class));
        command.setReference(reference);
        command.processCommand();
        return command.getResult();
    }

    /**
     * @return the commands of one attribute of the item
     */
    public static CommandViewData getPropertyCommandView(String reference, String propertyId) throws CommandExecutionException
    {
        GetPropertyCommandViewRmtCmd command = new GetPropertyCommandViewRmtCmd(
                WSUtils.getProperties(GetPropertyCommandViewRmtCmd.class));
        command.setReference(reference);
        command.setPropertyId(propertyId);
        command.processCommand();
        return command.getResult();
    }

    public static ViewData getConfigView(String reference, int classId, String classVersion) throws CommandExecutionException
    {
        // Delegates to the monitoring service, so both services answer configuration views through
        // the same command.
        return ItemMonitoringAndCommandingWS.getConfigView(reference, classId, classVersion);
    }

    /**
     * Property list of the item itself, for any class (-1) of version 1.0.
     */
    public static PropertyList getPropertyList(String reference, int filter) throws CommandExecutionException
    {
        return getPropertyList(reference, -1, "1.0", filter);
    }

    /**
     * @return the property list, or null when the request failed
     */
    public static PropertyList getPropertyList(String reference, int classId, String classVersion, int filter)
        throws CommandExecutionException
    {
        PropertyListInputs inputs = new PropertyListInputs();
        // Numbers go into the inputs as decimal text: classId -1 and filter 3 are sent as "-1" and
        // "3".
        inputs.setClassId(Integer.toString(classId));
        inputs.setClassVersion(classVersion);
        inputs.setFilter(Integer.toString(filter));

        PropertyListRmtCmd command = new PropertyListRmtCmd(WSUtils.getProperties(PropertyListRmtCmd.class));
        command.setPropertyList(inputs);
        command.setReference(reference);
        command.processCommand();
        return command.getReturnValue();
    }

    /**
     * Licences the configuration server reports; a failed request is thrown.
     */
    public static List<License> getSctLicenses() throws CommandExecutionException
    {
        // Only a null list counts as failure. An empty list is returned as is, and getSctLicense
        // then falls back to an unlicensed entry.
        List<License> licenses = DeviceWS.getDeviceSWMLicenseStatus();
        if (licenses == null)
        {
            throw new CommandExecutionException("License request failed");
        }
        return licenses;
    }

    /**
     * Licence of the configuration tool itself; when the server reports none, it is not licensed.
     */
    public static License getSctLicense() throws CommandExecutionException
    {
        // The first entry whose feature name equals SCT wins. equals is called on the constant, so
        // a null feature name is simply skipped.
        for (License license : getSctLicenses())
        {
            if (SCT_FEATURE.equals(license.getFeatureName()))
            {
                return license;
            }
        }
        // A new licence holding only the feature name stands for "not licensed", so this method
        // never returns null.
        return new License(SCT_FEATURE);
    }
}
