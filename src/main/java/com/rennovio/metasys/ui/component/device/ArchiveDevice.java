/*
 * Represents a device read from an archive and records changes to its online name and IP address.
 * The constructor uses the archive reference as the online reference. The setters raise the rename
 * and IP-change flags.
 */
package com.rennovio.metasys.ui.component.device;

import java.util.zip.DataFormatException;

public class ArchiveDevice extends Device {

	private String archive;
	private String onlineReference;
	private boolean isRename;
	private String onlineIpAddress;
	private boolean isIpChange;
	
	public String getArchive() {
		return archive;
	}
	public void setArchive(String archive) {
		this.archive = archive;
	}
	
	public boolean isRename() {
		return isRename;
	}
	
	public boolean isIpChange() {
		return isIpChange;
	}
	
	public String getOnlineReference() {
		return onlineReference;
	}
	
	public String getOnlineIpAddress() {
		return onlineIpAddress;
	}

	public ArchiveDevice(String archive, String ip) throws DataFormatException {
		super(archive, ip);
		this.onlineReference = archive;
		if(ip==null || ip.isEmpty() || "0.0.0.0".equals(ip))
			this.onlineIpAddress = null;
		else
			this.onlineIpAddress = ip;
	}
	
	/**
	 * Rejects null, empty or slash-containing values. A value without ":" gets a prefix: for
	 * example, "DEV1" becomes "DEV1:DEV1" for a site director device, or "host:DEV1" otherwise.
	 */
	public void setOnlineReference(String reference) throws DataFormatException {
		if(reference==null || reference.isEmpty() || reference.contains("/") )
			throw new DataFormatException("Cannot set the old device reference for value ["+reference+"]");
		else 
		{
			isRename = true;
			if(!reference.contains(":"))
			{
				if(fqr().isSiteDirectorDevice()) 
					onlineReference = reference + ":" + reference;
				else 
					onlineReference = fqr().getSiteServerHostName() + ":" + reference;
			}
			else
				onlineReference = reference;
		}
	}
	
	public void setOnlineIpAddress(String ip) {
		// The flag is set even when the address normalizes to null.
		isIpChange = true;
		if(ip==null || ip.isEmpty() || "0.0.0.0".equals(ip))
			this.onlineIpAddress = null;
		else
			this.onlineIpAddress = ip;
	}
}
