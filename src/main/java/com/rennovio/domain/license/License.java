/*
 * Holds the licensing state of one named feature: its description, version, a licensed flag and
 * the number of days left before expiry. isExpiring combines the flag and the day count against
 * the DAYS_NOTICE window to flag licences nearing their end.
 */
package com.rennovio.domain.license;

public class License
{
    /**
     * Inclusive notice window in days: a remaining count of 15 still counts as expiring, and 16
     * does not.
     */
    public final int DAYS_NOTICE = 15;

    private String featureName;
    private String featureDescription;
    private String featureVersion;
    private boolean isLicensed;
    private Integer daysExpires;

    /**
     * Builds an unlicensed entry with only a name; description, version and daysExpires stay null.
     */
    public License(String featureName)
    {
        this.featureName = featureName;
        this.isLicensed = false;
    }

    public License(String featureName, String featureDescription, String featureVersion, boolean isLicensed, int daysExpires)
    {
        this.featureName = featureName;
        this.featureDescription = featureDescription;
        this.featureVersion = featureVersion;
        this.isLicensed = isLicensed;
        this.daysExpires = daysExpires;
    }

    public String getFeatureName()
    {
        return featureName;
    }

    public void setFeatureName(String featureName)
    {
        this.featureName = featureName;
    }

    public String getFeatureDescription()
    {
        return featureDescription;
    }

    public void setFeatureDescription(String featureDescription)
    {
        this.featureDescription = featureDescription;
    }

    public String getFeatureVersion()
    {
        return featureVersion;
    }

    public void setFeatureVersion(String featureVersion)
    {
        this.featureVersion = featureVersion;
    }

    public boolean isLicensed()
    {
        return isLicensed;
    }

    public void setIsLicensed(boolean isLicensed)
    {
        this.isLicensed = isLicensed;
    }

    public Integer getDaysExpires()
    {
        return daysExpires;
    }

    public void setDaysExpires(Integer daysExpires)
    {
        this.daysExpires = daysExpires;
    }

    /**
     * True only for a licensed feature with at most DAYS_NOTICE days left, so 0 or negative counts
     * also qualify. The && stops before reading daysExpires when unlicensed, but a licensed
     * instance must have daysExpires set because the Integer is unboxed for the comparison.
     */
    public boolean isExpiring()
    {
        return (isLicensed() && getDaysExpires() <= DAYS_NOTICE);
    }


}
