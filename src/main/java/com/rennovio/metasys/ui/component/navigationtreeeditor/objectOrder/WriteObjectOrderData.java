package com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder;

/**
 * An object and the order value to write to it.
 */
public class WriteObjectOrderData {

	private final String reference;
	/**
	 * Written to the object later as an unsigned short value.
	 */
	private final int order;

	public WriteObjectOrderData(String reference, int order) {
		this.reference = reference;
		this.order = order;
	}

	public String getReference() {
		return reference;
	}

	public int getOrder() {
		return order;
	}
}
