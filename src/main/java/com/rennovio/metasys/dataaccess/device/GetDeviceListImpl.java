/*
 * Supplies the device tree's node list by delegating to
 * ItemMonitoringAndCommandingWS.getDeviceList. A CommandExecutionException is logged and turned
 * into an empty list, so callers never receive that failure. Callers reach the class through a
 * lazily created single instance.
 */
package com.rennovio.metasys.dataaccess.device;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of GetDeviceList interface
 * 
 *
 */
public class GetDeviceListImpl implements GetDeviceList {
	
	private static final Logger logger = LogManager.getLogger(GetDeviceListImpl.class);
	
	private static GetDeviceList instance = null;

	private GetDeviceListImpl() {
		// Nothing to do
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create an
	 * instance.
	 */
	public static synchronized GetDeviceList getInstance() {
		if (instance == null) {
			instance = new GetDeviceListImpl();
		}
		
		return instance;
	}
	
	@Override
	public List<DefaultNavNodeModel> getDeviceList(boolean showAll) {
		try {
			return ItemMonitoringAndCommandingWS.getDeviceList(showAll);
		}
		catch (CommandExecutionException ex) {
			logger.error("Unable to get device list.", ex);
			return Collections.emptyList();
		}
	}
}
