package com.rennovio.framework.ui.component.xamlgraphic.mms.state;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Asks the graphic to pause its updates. The request carries no fields, so its wire form is empty.
 */
public class PauseRequest {

	/**
	 * decodeInternal reads nothing from the reader and returns a new instance on every call.
	 */
	public static class Encoder extends BACnetEncoder<PauseRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected PauseRequest decodeInternal(BACnetReader reader) throws BACnetException {
			return new PauseRequest();
		}

		/**
		 * This writes nothing, matching decodeInternal, which reads nothing.
		 */
		@Override
		protected void encodeInternal(PauseRequest request, BACnetWriter writer) {
		}
	}
}
