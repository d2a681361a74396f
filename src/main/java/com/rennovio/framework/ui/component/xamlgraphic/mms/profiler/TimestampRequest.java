/*
 * Carries one timestamp string and converts it to and from a BACnet stream through the nested
 * Encoder. The Encoder writes the value as a single AP string and reads it back the same way, so
 * decoding reverses encoding field for field.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.profiler;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class TimestampRequest {

	private String           timestamp;

	public TimestampRequest(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Holds no state of its own, so the shared INSTANCE can be reused for every message.
	 */
	public static class Encoder extends BACnetEncoder<TimestampRequest> {

		public static final Encoder INSTANCE = new TimestampRequest.Encoder();

		@Override
		protected TimestampRequest decodeInternal(BACnetReader reader) throws BACnetException {
			String timestamp = reader.readStringAP();
			return new TimestampRequest(timestamp);
		}

		@Override
		protected void encodeInternal(TimestampRequest messageSubscribeRequest, BACnetWriter writer) {
			writer.writeStringAP(messageSubscribeRequest.timestamp);
		}

	}

}
