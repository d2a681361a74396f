/*
 * Maps device class ids and class versions to product versions, using mapping and patch lists
 * fetched from the archive service and cached in static fields. The caches fill lazily: each
 * lookup calls initialize when its list is missing, and initialize fetches only in configuration
 * service mode. In other modes the lists stay null and lookups return their defaults. Version
 * strings are compared as decimal numbers, so the lookups and threshold checks expect values such
 * as "10.1" that parse as Double or Float. Licensed version lists come from a separate archive
 * call on every use and are not cached.
 */
package com.rennovio.metasys.util;

import com.rennovio.domain.getClassidProductVersion.ClassidProductVersionInfo;
import com.rennovio.domain.getClassidProductVersion.ClassidProductVersionList;
import com.rennovio.domain.getUpdateVersions.ReleasePatchVersionInfo;
import com.rennovio.domain.getUpdateVersions.ReleasePatchVersionList;
import com.rennovio.domain.getversions.VersionList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.VersionsWS;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.version.VersionNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceProductVersionUtil
{
    private static final String MINIMUM_SUPPORTED_DEVICE_VERSION_FOR_ALARM_ESCALATION = "10.1.0.0";
    private static final Logger logger = LogManager.getLogger(DeviceProductVersionUtil.class);
    /**
     * Cached mapping from class id and class version to product version; null until a
     * configuration-mode fetch succeeds.
     */
    private static ClassidProductVersionList versionList;
    /**
     * Cached mapping from release to latest patch version, filled by the same initialize call.
     */
    private static ReleasePatchVersionList patchList;
    /**
     * Fetches both lists independently, so a failure of one does not stop the other; on failure
     * the field keeps its previous value and the error is logged.
     */
    private static void initialize()
    {
        if (MetasysProperties.serviceModeIsConfig())
        {
            try
            {
                DeviceProductVersionUtil.versionList = ArchiveWS.getProductClassidVersion();
            }
            catch (final CommandExecutionException e)
            {
                DeviceProductVersionUtil.logger.error("Failed to initialize Product Version Mapping", e);
            }
            try
            {
                DeviceProductVersionUtil.patchList = ArchiveWS.getUpdateVersions();
            }
            catch (final CommandExecutionException e)
            {
                DeviceProductVersionUtil.logger.error("Failed to initialize Product Patch Mapping", e);
            }
        }
    }

    private static boolean isVersionListEmpty()
    {
        return DeviceProductVersionUtil.versionList == null
            || DeviceProductVersionUtil.versionList.getVersions() == null
            || DeviceProductVersionUtil.versionList.getVersions().isEmpty();
    }

    /**
     * Returns the highest product version listed for classId, formatted by Double.toString, or
     * "0.0" when the class id has no entries; for entries "10.1" and "12" it returns "12.0".
     */
    public static String getLatestProductVersion(final Integer classId)
    {
        double maxProdVer = 0.0;
        double currProdVer = 0.0;

        if (isVersionListEmpty())
        {
            initialize();
        }
        if (DeviceProductVersionUtil.versionList != null
            && DeviceProductVersionUtil.versionList.getVersions() != null
            && !DeviceProductVersionUtil.versionList.getVersions().isEmpty())
        {
            for (final ClassidProductVersionInfo info : DeviceProductVersionUtil.versionList
                .getVersions())
            {
                if (info.getClassId().equals(classId))
                {
                    // Each matching product version must parse as a double, otherwise
                    // NumberFormatException escapes to the caller.
                    currProdVer = Double.valueOf(info.getProductVersion()).doubleValue();
                    maxProdVer = Math.max(currProdVer, maxProdVer);
                }
            }
        }
        return Double.toString(maxProdVer);
    }

    /**
     * Returns the smallest licensed product version that is at least maxVersion. For versions 9.0,
     * 11.0 and 10.1 with maxVersion 10.0, the sorted list 9.0, 10.1, 11.0 is filtered to 10.1,
     * 11.0, and "10.1" is returned.
     */
    public static String getLowestProductVersion(
        final Integer classId,
        final String productVersion,
        final Double maxVersion)
    {
        final List<String> productVersions = getSupportedProductVersions(
            classId, productVersion);
        // Sorts the returned list in place numerically, falling back to plain string order for any
        // pair that does not parse.
        Collections.sort(productVersions, new Comparator<String>()
        {
            @Override
            public int compare(final String o1, final String o2)
            {
                try
                {
                    return Double.valueOf(o1).compareTo(Double.valueOf(o2));
                }
                catch (final Exception e)
                {
                    return o1.compareTo(o2);
                }
            }
        });
        final List<String> retVersions = new ArrayList<>();
        for (final String aProductVersion : productVersions)
        {
            if (Double.valueOf(aProductVersion) >= maxVersion)
            {
                retVersions.add(aProductVersion);
            }
        }
        // When no version reaches maxVersion, or the licensed list is empty, the array is empty
        // and taking element 0 throws ArrayIndexOutOfBoundsException.
        return retVersions.toArray(new String[retVersions.size()]) [0];
    }

    public static String getLatestLicensedProductVersion(final int classId,
        final String productVersion)
    {
        double maxProdVer = 0.0;
        final List<String> productVersions = getSupportedProductVersions(
            Integer.valueOf(classId), productVersion);
        // With no licensed versions, including when the archive call failed, the fixed value "5.2"
        // is returned instead of "0.0".
        if (productVersions.isEmpty())
        {
            return "5.2";
        }
        for (final String aProductVersionString : productVersions)
        {
            final double aProductVersion = Double.valueOf(aProductVersionString)
                .doubleValue();
            maxProdVer = Math.max(aProductVersion, maxProdVer);
        }
        return Double.toString(maxProdVer);
    }

    /**
     * Analyzes is device version is not supported and returns true in case if it is not.
     * 
     * @param clssId the device class id
     * @param prodVer the device class version
     * @return If notifiers editing is prohibited for a certain device
     */
    public static boolean notifiersEditingProhibited(final int clssId, final String prodVer)
    {
        // Class ids whose notifier editing depends on the mode checks below.
        final boolean isRestricted = (clssId == 425 || clssId == 753 || clssId == 752 ||
            clssId == 393 || clssId == 610);
        // Looked up in every service mode, so this may call initialize even when the result goes
        // unused online.
        final String version = getCurrentProductVersion(clssId, prodVer);

        // Online, the version is ignored: editing is prohibited for a restricted class when MVE is
        // not installed, or for any engine class.
        if (MetasysProperties.serviceModeIsOnline())
        {
            final boolean mveInstalled = MVEUtil.isMVEInstalled();
            return isRestricted && !mveInstalled
                || MetasysProperties.isEngine(clssId);
        }
        else if (MetasysProperties.serviceModeIsConfig())
        {
            // In configuration mode each rule has its own threshold: class 610 from 12.0, other
            // restricted classes from 10.1, and engines from 13.0. For class 425 at version
            // "10.1", the second rule returns true. An unmapped version stays "0.0" and passes no
            // threshold.
            if (clssId == 610 && Float.valueOf(version) >= 12.0)
            {
                return true;
            }
            if (clssId != 610 && isRestricted && Float.valueOf(version) >= 10.1)
            {
                return true;
            }
            else if (MetasysProperties.isEngine(clssId) && Float.valueOf(version) >= 13.0)
            {
                return true;
            }
            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Online, the check uses the first version the server reports, not classId and productVersion,
     * and requires at least 10.1.0.0. A null or empty list falls through to the configuration-mode
     * check.
     */
    public static boolean isSupportedDeviceVersion(final int classId, final String productVersion)
    {
        boolean isSupported;
        if (MetasysProperties.serviceModeIsOnline())
        {
            try
            {
                final VersionList versionList = VersionsWS.getVersions();
                isSupported = versionList != null && versionList.getTheVersions() != null;
                if (isSupported && !versionList.getTheVersions().isEmpty())
                {
                    final VersionNumber supportedVersionNumber = new VersionNumber(
                        MINIMUM_SUPPORTED_DEVICE_VERSION_FOR_ALARM_ESCALATION);

                    final VersionNumber currentServerVersionNumber = new VersionNumber(versionList
                        .getTheVersions().iterator().next().getNumber().trim());
                    return currentServerVersionNumber.isGreaterThanOrEqualTo(supportedVersionNumber);
                }
            }
            catch (final CommandExecutionException e)
            {
                DeviceProductVersionUtil.logger.error("Failed to initialize Product Version Mapping", e);
                // A failed version query counts as unsupported.
                return false;
            }
        }

        if (MetasysProperties.serviceModeIsConfig())
        {
            final String version = getCurrentProductVersion(Integer.valueOf(classId), productVersion);
            // The float is widened to double before comparing, and 10.1f is slightly above 10.1,
            // so a mapped version of exactly "10.1" passes.
            return Float.valueOf(version) >= 10.1;
        }
        return false;
    }

    /**
     * Returns the highest product version across all class ids, or "0.0" when the mapping is
     * unavailable.
     */
    public static String getLatestProductVersion()
    {
        double maxProdVer = 0.0;
        double currProdVer = 0.0;

        if (isVersionListEmpty())
        {
            initialize();
        }
        if (DeviceProductVersionUtil.versionList != null
            && DeviceProductVersionUtil.versionList.getVersions() != null
            && !DeviceProductVersionUtil.versionList.getVersions().isEmpty())
        {
            for (final ClassidProductVersionInfo info : DeviceProductVersionUtil.versionList
                .getVersions())
            {
                currProdVer = Double.valueOf(info.getProductVersion()).doubleValue();
                maxProdVer = Math.max(currProdVer, maxProdVer);
            }
        }
        return Double.toString(maxProdVer);
    }

    /**
     * Get latest patch version of Metasys release.
     * 
     * @param metasysRelease Metasys release
     * @return Latest patch version
     */
    public static String getLatestPatchVersion(final String metasysRelease)
    {
        // Unlike the version lookups, an empty but non-null update list does not trigger a
        // refetch.
        if (patchList == null || patchList.getUpdates() == null)
        {
            initialize();
        }

        if (patchList != null && patchList.getUpdates() != null)
        {
            for (final ReleasePatchVersionInfo info : DeviceProductVersionUtil.patchList
                .getUpdates())
            {
                // The first release that matches case-insensitively wins; with no match, the
                // localized text for no patch version is returned.
                if (info.getRelease().equalsIgnoreCase(metasysRelease))
                {
                    return info.getVersion();
                }
            }
        }
        return LangStringResources.getString("patchversion.none");
    }

    /**
     * Returns the product version of the first entry matching both classId and classVersion,
     * comparing class versions case-insensitively. It returns "0.0" when nothing matches or the
     * mapping is unavailable.
     */
    public static String getCurrentProductVersion(
        final Integer classId,
        final String classVersion)
    {
        String retVal = "0.0";
        if (isVersionListEmpty())
        {
            initialize();
        }
        if (DeviceProductVersionUtil.versionList != null)
        {
            for (final ClassidProductVersionInfo info : DeviceProductVersionUtil.versionList
                .getVersions())
            {
                if (info.getClassId().equals(classId) && info.getClassVersion().equalsIgnoreCase(classVersion))
                {
                    retVal = info.getProductVersion();
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Reverse of getCurrentProductVersion: finds the class version for a product version, and
     * returns null rather than a default when nothing matches.
     */
    public static String getCurrentClassVersion(final Integer classId, final String productVersion)
    {
        String retClassVersion = null;
        if (isVersionListEmpty())
        {
            initialize();
        }
        if (DeviceProductVersionUtil.versionList != null)
        {
            for (final ClassidProductVersionInfo info : DeviceProductVersionUtil.versionList
                .getVersions())
            {
                if (info.getClassId().equals(classId)
                    && info.getProductVersion().equalsIgnoreCase(productVersion))
                {
                    retClassVersion = info.getClassVersion();
                    break;
                }
            }
        }

        return retClassVersion;
    }

    /**
     * Queries the archive service on each call; a CommandExecutionException is logged and an empty
     * list returned, so callers see a failure as no licensed versions.
     */
    public static List<String> getSupportedProductVersions(
            final Integer classId,
            final String classVersion)
    {
        List<String> licensedProductVersions = new ArrayList<>();

        try
        {
            licensedProductVersions = ArchiveWS.getAllLicensedProductVersions(classId, classVersion);
        }
        catch (final CommandExecutionException e)
        {
            DeviceProductVersionUtil.logger
                .error("Caught exception getting all licensed product versions for classId '" + classId
                    + "' with error: " + e.getMessage());
        }

        return licensedProductVersions;
    }
    /**
     * @param classId = used to retrieve licensed versions greater than 5.2.
     * @param minProductVersion = a product version.
     * @param maxProductVersion = a product version.
     * @return list containing supported product versions greater than 5.2, descending, without
     * the non-numeric "No Max" value.
     */
    public static String[] getDescOrderedProductVersions52AndLater(
            final Integer classId, final String minProductVersion, final String maxProductVersion,
            final String classVersion)
    {
        // Both bounds must parse as floats, otherwise NumberFormatException reaches the caller
        // before any filtering.
        final Float minProdVer = Float.valueOf(minProductVersion);
        final Float maxProdVer = Float.valueOf(maxProductVersion);

        final List<String> supportedVersions = getSupportedProductVersions(classId, classVersion);
        final List<String> validVersions = new ArrayList<>();

        for (final String proVer : supportedVersions)
        {
            try
            {
                // Entries that do not parse, such as the no-maximum marker, are logged and skipped
                // rather than ending the loop.
                final Float numericVersion52andLater = Float.valueOf(proVer);
                if (numericVersion52andLater >= 5.2f)
                {
                    // Keeps versions from 5.2 up that lie within the inclusive bounds. For
                    // supported 5.0, 6.0, 10.1 and 12.0 with bounds 6.0 and 11.0, it keeps 6.0 and
                    // 10.1.
                    if (numericVersion52andLater >= minProdVer
                        && numericVersion52andLater <= maxProdVer)
                    {
                        validVersions.add(proVer);
                    }
                }
            }
            catch (final Exception e)
            {
                DeviceProductVersionUtil.logger.error("Exception Reading Product Version Strings", e);
            }
        }

        Collections.sort(validVersions, new Comparator<String>()
        {
            @Override
            public int compare(final String o1, final String o2)
            {
                try
                {
                    return Double.valueOf(o1).compareTo(Double.valueOf(o2));
                }
                catch (final Exception e)
                {
                    return o1.compareTo(o2);
                }
            }
        });

        // Sorting ascending and then reversing yields descending order, so the example gives
        // "10.1" then "6.0".
        Collections.reverse(validVersions);
        return validVersions.toArray(new String[validVersions.size()]);
    }
}
