/*
 * Answers a site time request with the server's current date, wrapped in a SiteTimeResponse. The
 * base class is given this class's request and response message types and its response encoder,
 * and process builds the response body. The reply carries the server's clock, not the local JVM
 * clock.
 */
package com.rennovio.framework.ui.component.xamlgraphic.siteinfo;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.framework.command.remote.ServerTimeUtil;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.xamlgraphic.OutboundMessageProcessor;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.siteinfo.SiteTimeResponse;

import java.util.Calendar;

import org.apache.logging.log4j.Logger;

public class SiteTimeProcessor extends OutboundMessageProcessor<SiteTimeResponse> {

	public SiteTimeProcessor(DataServiceTaskID localID, DataServiceTaskID remoteID, Logger logger, ITransport transport) {
		super(localID, remoteID, logger, transport);
	}

	@Override
	public DataServiceMessageType getRequestMessageType() {
		return DataServiceMessageType.SITE_TIME_REQUEST;
	}

	@Override
	protected BACnetEncoder<SiteTimeResponse> getResponseEncoder() {
		return SiteTimeResponse.Encoder.INSTANCE;
	}

	@Override
	protected DataServiceMessageType getResponseMessageType() {
		return DataServiceMessageType.SITE_TIME_RESPONSE;
	}

	@Override
	protected SiteTimeResponse process() {
		// Calendar.getInstance takes the JVM default time zone and locale, and setTime then
		// replaces only the instant with the server date. The zone fields of the response
		// therefore come from this JVM.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(ServerTimeUtil.getServerDate());
		return new SiteTimeResponse(calendar);
	}
}
