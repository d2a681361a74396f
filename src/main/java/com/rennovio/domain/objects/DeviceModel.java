/*
 * Bean that pairs one device Item with a list of integration Items; the setters store the given
 * references and the getters return them unchanged, with no copying or defaults.
 */
package com.rennovio.domain.objects;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;

/**
 * Object which represents a device object in the user interface
 * 
 *
 */
public class DeviceModel extends AbstractBusinessObject {
	private Item device;
	
	private ArrayList<Item> integrations;

	public void setDevice(Item device) {
		this.device = device;
	}

	public Item getDevice() {
		return device;
	}

	public ArrayList<Item> getIntegrations() {
		return integrations;
	}

	public void setIntegrations(ArrayList<Item> integrations) {
		this.integrations = integrations;
	}
}
