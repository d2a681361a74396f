/*
 * Value object for a URL request, with a shared codec whose decode and encode each move exactly
 * one string.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.navigation;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Request from the graphic to show a URL; written as a single application-tagged string.
 */
public class BrowseURLRequest {
	private final String url;

	public BrowseURLRequest(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public static class Encoder extends BACnetEncoder<BrowseURLRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected BrowseURLRequest decodeInternal(BACnetReader reader) throws BACnetException {
			// The payload is one string, and anything after it is not read here.
			return new BrowseURLRequest(reader.readStringAP());
		}

		@Override
		protected void encodeInternal(BrowseURLRequest request, BACnetWriter writer) {
			writer.writeStringAP(request.url);
		}
	}
}
