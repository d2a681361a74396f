/*
 * Holds the outcome of checking an archive's packages and licenses: the invalid supervisory
 * devices as a string array, and the invalid field controller devices and missing licenses as
 * untyped collections. The getters and setters hand back exactly the objects they were given, with
 * no copying and no null checks, so every field stays null until it is set.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class GetPackageAndLicenseInfoForArchiveResult extends AbstractBusinessObject
{
    private String[] invalidSupervisoryDevices;
    
    private Collection invalidFieldControllerDevices;
    
    private Collection missingLicenses;

    public String[] getInvalidSupervisoryDevices() {
        return invalidSupervisoryDevices;
    }

    public void setInvalidSupervisoryDevices(String[] invalidSupervisoryDevices) {
        this.invalidSupervisoryDevices = invalidSupervisoryDevices;
    }

    public Collection getInvalidFieldControllerDevices() {
        return invalidFieldControllerDevices;
    }

    public void setInvalidFieldControllerDevices(Collection invalidFieldControllerDevices) {
        this.invalidFieldControllerDevices = invalidFieldControllerDevices;
    }

    public Collection getMissingLicenses() {
        return missingLicenses;
    }

    public void setMissingLicenses(Collection missingLicenses) {
        this.missingLicenses = missingLicenses;
    } 
    
}
