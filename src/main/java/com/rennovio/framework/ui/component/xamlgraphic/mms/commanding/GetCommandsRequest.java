/*
 * Wraps an item reference for a get-commands call. Its nested encoder writes and reads that
 * reference as a single BACnet character string application value.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Request from the graphic for the commands of an item; the item reference is the only field.
 */
public class GetCommandsRequest {

	public static final Encoder ENCODER = new Encoder();

	private final String reference;

	public GetCommandsRequest(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	static class Encoder extends BACnetEncoder<GetCommandsRequest> {
		@Override
		protected GetCommandsRequest decodeInternal(BACnetReader reader) throws BACnetException {
			return new GetCommandsRequest(reader.readStringAP());
		}

		@Override
		protected void encodeInternal(GetCommandsRequest request, BACnetWriter writer) {
			// The reference is the whole payload, so decodeInternal reads exactly one string to
			// stay in step with this.
			writer.writeStringAP(request.reference);
		}
	}
}
