package com.rennovio.domain.getversions;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class has container for multiple versions. For example
 * having Metasys and Metasys Graphic Package version in the
 * application.
 *
 */
public class VersionList extends AbstractBusinessObject {

	private List<VersionInfo> versions = new ArrayList<VersionInfo>();
    
    /**
     * Returns the live list, so changes made by the caller alter this object.
     */
    public List<VersionInfo> getTheVersions(){
        return versions;
    }
    
    public void setTheVersions(List<VersionInfo> versions){
        this.versions = versions;
    }

	/**
	 * Find the version information for the given product id.
	 * @param prodId
	 * @return
	 */
	public VersionInfo find(ProductId prodId) {
		for (VersionInfo version : versions) {
			// A stored product id that no ProductId matches throws IllegalArgumentException here
			// and stops the search.
			ProductId id = ProductId.fromString(version.getProductId());
			if (id == prodId)
				return version;
		}
		
		// Returns null when no entry matches, including when the list is empty.
		return null;
	}	

}
