/*
 * Sends requests that open or close an audit view registration for a filter on a supervisor.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.framework.ui.component.filterview.DataFilter;

public interface AuditViewerTransport {

  public void sendOpenRequest(DataFilter theFilter, String supervisorId);

  public void sendCloseRequest(DataFilter theFilter, String supervisorId);
}
