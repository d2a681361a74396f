/*
 * Holds one device found by discovery, with network, version and status fields that are set only
 * in the constructor and have no setters. The message field packs up to three '|'-separated
 * values, each possibly prefixed by a label ending in ':'. getApplication, getControllerNumber and
 * getBacoid split those values out and return "--" when nothing applies.
 */
package com.rennovio.framework.ui.component.devicediscovery;

public class DeviceDiscoveryResult {
	
	private String ipAddress;
	private String macAddress;
	private String name;
	private String osVersion;
	private String productCode;
	private String appVersion;
	private String message = null;
	private String batteryStatus = null;
	private String neuronId = null;
	private String messageType = null;
	
	private Boolean dhcpEnabled;
	

	public DeviceDiscoveryResult(String name, String ipAddress, String macAddress, String osVersion,
								 String productCode, Boolean dhcpEnabled, String appVersion,
								 String message, String batteryStatus, String neuronId, String messageType){
		super();
		
		this.name=name;
		this.ipAddress=ipAddress;
		this.macAddress=macAddress;
		this.osVersion=osVersion;
		this.productCode=productCode;
		this.dhcpEnabled=dhcpEnabled;
		this.appVersion=appVersion;	
		this.message=message;	
		this.batteryStatus=batteryStatus;	
		this.neuronId=neuronId;
		this.messageType = messageType;
		
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getName() {
		return name;
	}

	public String getMacAddress() {
		return macAddress;
	}
	public String getOSVersion() {
		return osVersion;
	}

	public String getProductCode() {
		return productCode;
	}
	
	public Boolean getDHCPEnabled() {
		return dhcpEnabled;
	}

	public String getAppVersion() {
		return appVersion;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Returns the text before the first '|', or the whole message if there is no '|' after index
	 * 0, minus any label up to the first ':'. For example, "App:Pump|Ctl:5|B:7" gives "Pump",
	 * "App:Pump" gives "Pump", and a null or empty message gives "--".
	 */
	public String getApplication() {
		String application = "--";
		
		String message = getMessage();
		if ( message != null && !message.isEmpty() ) {
			if ( message.indexOf('|') > 0 ) {
				application = message.substring(0, message.indexOf('|') );
	
				/* Get rid of the label prefix up to ':' */ 
				if ( application.indexOf(':') > 0 ) {
					application = application.substring( application.indexOf(':') + 1 );
				}			
				
			} else {
				application = message;
				
				if ( application.indexOf(':') > 0 ) {
					application = application.substring( application.indexOf(':') + 1 );
				}	
			}			
		}
		
		return application;
	}
	

	/**
	 * Takes the text between the first and last '|' and strips a label up to the first ':'. With
	 * "App:Pump|Ctl:5|B:7" that is "Ctl:5" and then "5". Without a '|' after index 0 it returns
	 * "--".
	 */
	public String getControllerNumber() {
		String controllerNumber = "--";
		
		String message = getMessage();
		if ( message != null && !message.isEmpty() ) {

			if ( message.indexOf('|') > 0 ) {
				controllerNumber = message.substring( message.indexOf('|') + 1, message.lastIndexOf('|') );
				
				/* Get rid of the label prefix up to ':' */
				if ( controllerNumber.indexOf(':') > 0 ) {
					controllerNumber = controllerNumber.substring( controllerNumber.indexOf(':') + 1 );
				}
			}			
		}

		return controllerNumber;		
	}
	
	
	/**
	 * Takes the text after the last '|' and then strips a label, so "App:Pump|Ctl:5|B:7" gives
	 * "B:7" and then "7". A ':' at index 0 is not treated as a label, so ":7" stays as it is.
	 */
	public String getBacoid() {
		String backoid = "--";
		
		String message = getMessage();
		if ( message != null && !message.isEmpty() ) {
			
			if ( message.indexOf('|') > 0 ) {
				backoid = message.substring( message.lastIndexOf('|') + 1 );
	
				/* Get rid of the label prefix up to ':' */
				if ( backoid.indexOf(':') > 0 ) {
					backoid = backoid.substring( backoid.indexOf(':') + 1 );
				}			
			} 
		}
		
		return backoid;
	}
	
	public String getBatteryStatus() {
		return batteryStatus;
	}
	
	public String getNeuronId() {
		return neuronId;
	}
	
	public String getMessageType(){
		return messageType;
	}
}
