package com.rennovio.metasys.ui.component.device;

import com.rennovio.metasys.ui.component.Item;

import java.util.zip.DataFormatException;

public class Device extends Item{
	private String ipAddress;
	private String firmwareVersion;
	
	public Device(String reference, String ip) throws DataFormatException {
		super(reference);
		ipAddress = ip;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(String ip) {
		if(ip==null || ip.isEmpty() || "0.0.0.0".equals(ip))
			this.ipAddress = null;
		else
			ipAddress = ip;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public void setFirmwareVersion(String version) {
		firmwareVersion=version;
	}
}
