/*
 * Holds the result of contacting one navigation-tree device. It starts with the credentials and
 * devices it was created with, and setConnectionStatusByServerResponse later adds the host, HTTPS
 * status, error and device flags. A connection stays unknown until that setter runs. The
 * one-argument constructor records a device the server could not process, with an undetermined
 * HTTPS status and a fixed error message. isConnected depends only on whether a host name was
 * recorded.
 */
package com.rennovio.metasys.ui.wizard.deviceConnection;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.ui.component.device.ArchiveDevice;
import com.rennovio.metasys.ui.component.device.Device;

public class DeviceConnection {
   /**
    * Starts true and is cleared only by setConnectionStatusByServerResponse; no constructor
    * changes it.
    */
   private boolean isConnectionUnknown = true;

   public Float getOnlineProductRelease() {
      return onlineProductRelease;
   }

   public int getOnlineClassId() {
      return onlineClassId;
   }

   public Float getOnlineClassVersion() {
      return onlineClassVersion;
   }

   private NavNode navNode;
   private ArchiveDevice archiveDevice;
   private Device siteDirectorDevice;
   private String username;
   private String password;
   /**
    * Boxed so that null can mean no value was reported. requiresParenting() treats null as false,
    * but isAccountExpired and isDefaultCredentials return the raw value, which may be null.
    */
   private Boolean requiresParenting;
   private Boolean accountExpired;
   private Boolean defaultCredentials;
   private Float onlineProductRelease;
   private int onlineClassId;
   private Float onlineClassVersion;

   public NavNode getNavNode() {
      return navNode;
   }

   public ArchiveDevice getArchiveDevice() {
      return archiveDevice;
   }

   public Device getSiteDirectorDevice() {
      return siteDirectorDevice;
   }

   public String getUsername() {
      return username;
   }

   public String getPassword() {
      return password;
   }

   public DeviceConnection(NavNode navNode, Device siteDirectorDevice, String username, String password) {
      // Delegates with a null archive device.
      this(navNode, null, siteDirectorDevice, username, password);
   }

   public DeviceConnection(NavNode navNode, ArchiveDevice archiveDevice, Device siteDirectorDevice, String username, String password) {
      this.navNode = navNode;
      this.archiveDevice = archiveDevice;
      this.siteDirectorDevice = siteDirectorDevice;
      this.username = username;
      this.password = password;
   }
   
   private Device hostDevice;
   private String hostUsed;
   private Integer httpsStatus;
   private String errorMessage;
   
   /**
    * Marks the connection known and overwrites every server-reported field together, so a second
    * call replaces all earlier values.
    */
   public void setConnectionStatusByServerResponse(Device hostDevice, String hostUsed, Integer httpsStatus, String errorMessage,
		   Boolean requiresParenting, Boolean accountExpired, Boolean defaultCredentials, Float onlineProductRelease, int onlineClassId, Float onlineClassVersion) {
      this.isConnectionUnknown = false;
      this.hostDevice = hostDevice;
      this.hostUsed = hostUsed;
      this.httpsStatus = httpsStatus;
      this.errorMessage = errorMessage;
      this.requiresParenting = requiresParenting;
      this.accountExpired = accountExpired;
      this.defaultCredentials = defaultCredentials;
      this.onlineProductRelease = onlineProductRelease;
      this.onlineClassId = onlineClassId;
      this.onlineClassVersion = onlineClassVersion;
   }

   //Connection for a device the server could not process
   public DeviceConnection(NavNode navNode) {
      this.navNode = navNode;
      this.hostDevice = null;
      this.hostUsed = null;
      // Taken from the certificate verification enum, so getHttpsStatus reports undetermined
      // rather than null; hostUsed stays null, so isConnected is false.
      this.httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status;
      this.errorMessage = "Server was unable to run process for this device";
   }
   
   public boolean isUnknown() {
      return this.isConnectionUnknown;
   }
   
   /**
    * True whenever a host name was recorded, even if errorMessage is also set.
    */
   public boolean isConnected() {
      return (this.hostUsed != null);
   }
   
   public String getHostUsed() {
   	return hostUsed;
   }
   
   public Integer getHttpsStatus() {
   	return httpsStatus;
   }
   
   public String getErrorMessage() {
		return errorMessage;
	}

   /**
    * Requires hostDevice, which is set only by setConnectionStatusByServerResponse; the same holds
    * for getIpAddress.
    */
   public String getHostname() {
      return hostDevice.fqr().getDeviceHostname();
   }
   
   public String getIpAddress() {
	   return hostDevice.getIpAddress();
   }
   
   public String getHostDeviceInformation() {
	   String ipAddress = getIpAddress();
	   if(ipAddress == null) {
		   ipAddress = "0.0.0.0";  //Device without ip address
	   }
	   return " (Host: " + getHostname() + " IP: " + ipAddress + ")";
   }
   /**
    * Null-safe: an unreported value counts as false.
    */
   public boolean requiresParenting() {
      return requiresParenting != null && requiresParenting;
   }

	/**
	 * @return the accountExpired
	 */
	public Boolean isAccountExpired() {
		return accountExpired;
	}

	/**
	 * @return the defaultCredentials
	 */
	public Boolean isDefaultCredentials() {
		return defaultCredentials;
	}



}
