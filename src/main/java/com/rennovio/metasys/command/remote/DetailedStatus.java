package com.rennovio.metasys.command.remote;

/** 
*  Class that represents the detailed management information need to explain the current status of an item.
 */
public class DetailedStatus {
	
    /**
     * Public fields with no setters; the String fields must be set before the has*Details methods
     * are called.
     */
    public int status;
		
	public boolean isMissingPackage;
	public boolean isMissingLicense;

	public String requestedFeatureName;
	public String requestedFeatureVersion;

	public String deviceModelBeingChecked;
	
    /**
	 * Method to determine if the license information portion of
	 * the details is there.
	 * 
	 * @return boolean object indicator to tell if the license information detail in the object
	 */
    public boolean hasLicenseDetails() {
    	// Throws NullPointerException if either name or version is null; both must be non-empty to
    	// count as present.
    	return !requestedFeatureName.equals("") && !requestedFeatureVersion.equals("");
    }

	/**
	 * Method to determine if the device model information portion of
	 * the details is there.
	 * 
	 * @return boolean object indicator telling if the device model information detail is in the object
	 */
    public boolean hasModelDetails() {
    	// Throws NullPointerException if the model field was never set.
    	return !deviceModelBeingChecked.equals("");
    }
}
