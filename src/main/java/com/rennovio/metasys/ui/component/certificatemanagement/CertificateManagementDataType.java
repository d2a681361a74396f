/*
 * Base for the row items of the certificate management tables. It holds the device reference and
 * the per-row expanded and selected flags that the table models and buttons read and set, plus
 * shared status and placeholder constants. getDeviceName tries to parse the reference as a
 * FullyQualifiedReference to get a hostname.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

public class CertificateManagementDataType 
{
	/**
	 * Built in constants for SSLCertificate types 
	 */
	public static final int EXPIRED_INVALID = 0;
	public static final int SELF_SIGNED = 1;
	public static final int TRUSTED = 2;

	/**
	 * Placeholder shown when a value is unavailable, for example CSR.getRequestedOn when no time
	 * was parsed.
	 */
	public static final String UNKNOWN_VALUE = "---";
	public static final String CERT_MISSING = "???";
	protected boolean expanded, selected;
	/**
	 * Final, so a row stays tied to one device; the delete and export actions identify rows by
	 * this value.
	 */
	protected final String deviceReference;
	
	protected CertificateManagementDataType()
	{
		this.expanded = false;
		this.selected = false;
		this.deviceReference = "";
	}
	
	protected CertificateManagementDataType(String deviceReference)
	{
		this.expanded = false;
		this.selected = false;
		this.deviceReference = deviceReference;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	protected boolean isExpanded()
	{
		return this.expanded;
	}
	
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
	
	public String getDeviceReference()
	{
		return deviceReference;
	}
	
	public String getDeviceName()
	{
		try
		{
			FullyQualifiedReference devRef = FullyQualifiedReference.parse(deviceReference);
			return devRef.getDeviceHostname();
		} catch (FullyQualifiedReferenceFormatException e)
		{
			// When the reference cannot be parsed, the raw reference is shown as the device name.
			return deviceReference;
		}
	}
}
