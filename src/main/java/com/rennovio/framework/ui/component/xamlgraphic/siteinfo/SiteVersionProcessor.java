/*
 * Answers a site version request with the installed system version as text, wrapped in a
 * SiteVersionResponse. The base class is given this class's request and response message types and
 * its response encoder, and process supplies the body. The processor keeps no state between
 * requests.
 */
package com.rennovio.framework.ui.component.xamlgraphic.siteinfo;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.OutboundMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.siteinfo.SiteVersionResponse;
import com.rennovio.metasys.version.SiteVersionInfo;

import org.apache.logging.log4j.Logger;

public class SiteVersionProcessor extends OutboundMessageProcessor<SiteVersionResponse> {

	public SiteVersionProcessor(DataServiceTaskID localID, DataServiceTaskID remoteID, Logger logger, ITransport transport) {
		super(localID, remoteID, logger, transport);
	}

	@Override
	public DataServiceMessageType getRequestMessageType() {
		return DataServiceMessageType.SITE_VERSION_REQUEST;
	}

	@Override
	protected BACnetEncoder<SiteVersionResponse> getResponseEncoder() {
		return SiteVersionResponse.Encoder.INSTANCE;
	}

	@Override
	protected DataServiceMessageType getResponseMessageType() {
		return DataServiceMessageType.SITE_VERSION_RESPONSE;
	}

	@Override
	protected SiteVersionResponse process() {
		// The version object's toString output is sent unchanged, so any change to that format
		// reaches the remote side.
		String version = SiteVersionInfo.getMetasysVersion().toString();
		return new SiteVersionResponse(version);
	}

}
