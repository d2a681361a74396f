/*
 * Callback for decoded audit view list updates; the payload may be null.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import java.util.EventListener;

public interface AuditViewerListener extends EventListener {

  public void auditPayload(AuditViewListPayload auditPayload);
}
