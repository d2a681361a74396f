package com.rennovio.metasys.ui.component.audit.eventMMS;

import com.rennovio.framework.ui.component.filterview.DataFilter;

/**
 * Opens or closes an event view on the server named by serverID, using a data filter.
 */
public interface EventViewerTransport
{
	public void sendOpenRequest(DataFilter filter, String serverID);
	public void sendCloseRequest(DataFilter filter, String serverID);

}//end EventViewerTransport
