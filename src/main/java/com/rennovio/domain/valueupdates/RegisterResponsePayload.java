package com.rennovio.domain.valueupdates;

import com.rennovio.domain.xmlparser.XMLSerializable;

/**
 * The base POJO representation of the spec defined Register Response
 */


@XMLSerializable.XMLClassTag(value = "register")
public class RegisterResponsePayload {
	/**
	 * Both fields keep their -1 defaults when the response carries no matching tag, so -1 means
	 * not received.
	 */
	@XMLSerializable.XMLFieldTag(value = "status")
	private int status = -1;
	/**
	 * The alias is a long because the encoder carries it as two 32-bit halves.
	 */
	@XMLSerializable.XMLFieldTag(value = "alias")
	private long alias = -1;
	
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * @param status
	 *                	the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * @return the alias
	 */
	public long getAlias() {
		return alias;
	}
	
	/**
	 * @param alias
	 *              the alias to set
	 */
	public void setAlias(long alias) {
		this.alias = alias;
	}

}
