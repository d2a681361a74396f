package com.rennovio.framework.ui.component.gsi;

/**
 * <i>Responsibility</i><br>
 * This class represents a combination of a unique
 * device identifier (a reference) and a global device status.
 */

public class DeviceGlobalStatus {
	
  /**
   * A unique identifier for a device.
   * An example of the identifier could be a URN, or a web location, etc. 
   */
	
  public String reference;
  
  /** 
   * The most severe status of the fault categories of the device <i>reference</i> 
   */
  public GlobalStatus globalStatus;

}
