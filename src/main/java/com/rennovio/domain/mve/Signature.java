package com.rennovio.domain.mve;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * The signature (signer's name and reason) given for a change that needs validation; the domain
 * form of the {@link com.rennovio.metasys.dataaccess.mve.Signature} facade.
 */
public class Signature extends AbstractBusinessObject implements com.rennovio.metasys.dataaccess.mve.Signature {
	/**
	 * Both fields start null, and the setters store any value without checks.
	 */
	private String name;
	private String reason;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
