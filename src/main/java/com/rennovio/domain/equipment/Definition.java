package com.rennovio.domain.equipment;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;

/**
 * An equipment definition and the equipment that uses it.
 */
public class Definition extends AbstractBusinessObject {
	/**
	 * Stored and returned as given with no copy, so callers share the list with this object.
	 */
	private List<Equipment> equipment;

	public List<Equipment> getEquipment() {
		return equipment;
	}

	public void setEquipment(List<Equipment> equipment) {
		this.equipment = equipment;
	}
}
