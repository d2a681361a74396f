package com.rennovio.metasys.dataaccess.device;

import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;

import java.util.List;

/**
 * Provides the device list for the device tree.
 * 
 * 
 */
public interface GetDeviceList {

	/**
	 * Gets the device list for the device tree.
	 * 
	 * @param showAll
	 *            Flag to determine whether to show all devices that have been defined in the database 
	 *            regardless of its current installation.
	 * @return List of navigation nodes for the Device Tree
	 */
	public List<DefaultNavNodeModel> getDeviceList(boolean showAll);

}
