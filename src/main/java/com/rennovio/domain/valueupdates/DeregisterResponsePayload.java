package com.rennovio.domain.valueupdates;

import com.rennovio.domain.xmlparser.XMLSerializable;

/**
 * The base POJO representation of the spec defined Deregister Response
 */
@XMLSerializable.XMLClassTag(value = "deregister")
public class DeregisterResponsePayload {

	/**
	 * Keeps its -1 default when the response carries no status, so -1 means not received.
	 */
	@XMLSerializable.XMLFieldTag(value = "status")
	private int status = -1;

	public int getStatus() {
		return status;
	}

	/**
	 * The value is stored as given. A real status of -1 cannot be told apart from a missing one.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
