/*
 * Value object for a graphic's open-item request, paired with a stateless codec shared through
 * INSTANCE. Decoding builds a new request from the two strings read in turn, and encoding writes
 * the fields straight from the object.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.navigation;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Request from the graphic to open an item: its fully qualified reference, then its alias, each
 * written as an application-tagged string.
 */
public class BrowseItemRequest {
	private final String fqr;
	private final String alias;

	public BrowseItemRequest(String fqr, String alias) {
		this.fqr = fqr;
		this.alias = alias;
	}

	public String getFqr() {
		return fqr;
	}

	public String getAlias() {
		return alias;
	}

	public static class Encoder extends BACnetEncoder<BrowseItemRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected BrowseItemRequest decodeInternal(BACnetReader reader) throws BACnetException {
			// The first string read is the reference and the second the alias. Swapping the order
			// here or in encodeInternal would mix the two up without raising any error.
			String fqr = reader.readStringAP();
			String alias = reader.readStringAP();
			return new BrowseItemRequest(fqr, alias);
		}

		@Override
		protected void encodeInternal(BrowseItemRequest request, BACnetWriter writer) {
			writer.writeStringAP(request.fqr);
			writer.writeStringAP(request.alias);
		}
	}
}
