package com.rennovio.framework.ui.component.xamlgraphic.mms.modifyresource;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Result of an update request sent back to the graphic: the error text (empty on success), then
 * whether the user canceled the write.
 */
public class UpdateResourceResponse {
	/**
	 * There are no getters; these fields are reached only through the Encoder.
	 */
	private final String message;
	private final boolean canceled;

	public UpdateResourceResponse(String message, boolean canceled) {
		this.message = message;
		this.canceled = canceled;
	}

	/**
	 * Message comes before canceled; decodeInternal and encodeInternal must change together.
	 */
	public static class Encoder extends BACnetEncoder<UpdateResourceResponse> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected UpdateResourceResponse decodeInternal(BACnetReader reader) throws BACnetException {
			String message = reader.readStringAP();
			boolean canceled = reader.readBooleanAP();
			return new UpdateResourceResponse(message, canceled);
		}

		@Override
		protected void encodeInternal(UpdateResourceResponse response, BACnetWriter writer) {
			writer.writeStringAP(response.message);
			writer.writeBooleanAP(response.canceled);
		}
	}
}
