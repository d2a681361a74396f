/*
 * Registers the site time and site version processors on one endpoint set up with the Java and C#
 * site info service IDs. Both processors share the same pair of IDs and the same transport, so
 * they differ only in the request type each one answers.
 */
package com.rennovio.framework.ui.component.xamlgraphic.siteinfo;

import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.AbstractEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

public class SiteInfoEndpoint extends AbstractEndpoint {

	public SiteInfoEndpoint(ITransport transport, ExecutorService threadPool) {
		super(DataServiceTaskID.SITE_INFO_SERVICE_JAVA, DataServiceTaskID.SITE_INFO_SERVICE_CSHARP, transport, threadPool);
	}

	@Override
	protected void initializeMessageProcessors(DataServiceTaskID requestFromServiceID, DataServiceTaskID responseToServiceID, ITransport transport) {
		// Each processor gets a logger named after its own class, so log output shows which of the
		// two request types produced it.
		addMessageProcessor(new SiteTimeProcessor(requestFromServiceID, responseToServiceID, LogManager.getLogger(SiteTimeProcessor.class), transport));
		addMessageProcessor(new SiteVersionProcessor(requestFromServiceID, responseToServiceID, LogManager.getLogger(SiteVersionProcessor.class), transport));
	}
}
