package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Code version of one device image in the archive, by device reference; the MAC address is set
 * once the device was uploaded.
 */
public class DeviceCodeVersion extends AbstractBusinessObject {
    /**
     * Fields start null and are stored as given; no format checks are made on the reference,
     * version or MAC address.
     */
    private String reference;
    private String version;
    private String macaddress;

    public DeviceCodeVersion() {
	// do nothing
    }

    public String getReference() {
	return reference;
    }

    public void setReference(String reference) {
	this.reference = reference;
    }

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    public String getMacaddress() {
	return macaddress;
    }

    public void setMacaddress(String macaddress) {
	this.macaddress = macaddress;
    }
}
