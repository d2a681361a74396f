/*
 * Holds the audit results of a request as a raw, untyped Vector that callers set and read
 * directly.
 */
package com.rennovio.domain.audit;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Vector;

public class GetAuditMessagesResponse extends AbstractBusinessObject {

	private Vector audits;

	public Vector getAudits() {
		return audits;
	}

	public void setAudits(Vector audits) {
		this.audits = audits;
	}

}
