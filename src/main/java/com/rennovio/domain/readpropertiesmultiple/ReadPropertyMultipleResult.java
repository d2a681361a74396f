package com.rennovio.domain.readpropertiesmultiple;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Result holding the items and a throttle string; the serializer accessors always throw.
 */
public class ReadPropertyMultipleResult extends AbstractBusinessObject {

	private Items items;

	private String throttle;

	/**
	 * Getter for items.
	 * 
	 * @return the items
	 */
	public Items getItems() {
		return this.items;
	}

	/**
	 * Setter for items.
	 * 
	 * @param items
	 *            the items to set
	 */
	public void setItems(Items items) {
		this.items = items;
	}

	/**
	 * Getter for throttle.
	 * 
	 * @return the throttle
	 */
	public String getThrottle() {
		return this.throttle;
	}

	/**
	 * Setter for throttle.
	 * 
	 * @param throttle
	 *            the throttle to set
	 */
	public void setThrottle(String throttle) {
		this.throttle = throttle;
	}

	public Object getSerializer() {
		throw new UnsupportedOperationException("Method getSerializer() not yet implemented.");
	}

	public void setSerializer(Object serializer) {
		throw new UnsupportedOperationException("Method setSerializer() not yet implemented.");
	}

}
