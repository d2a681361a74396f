/*
 * Wraps graphics preferences as a response message. Decoding reads the preferences first and then
 * wraps them. Encoding unwraps them and hands them to the same shared preferences encoder, so any
 * change to that encoder changes this message as well.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.preferences;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * Response to a graphic preferences request; its wire form is that of the preferences it holds.
 */
public class GetGraphicsPreferencesResponse {
	private final GraphicsPreferences preferences;

	public GetGraphicsPreferencesResponse(GraphicsPreferences preferences) {
		this.preferences = preferences;
	}

	public GraphicsPreferences getPreferences() {
		return preferences;
	}

	public static class GetGraphicsPreferencesResponseEncoder extends BACnetEncoder<GetGraphicsPreferencesResponse> {
		public static final GetGraphicsPreferencesResponseEncoder INSTANCE = new GetGraphicsPreferencesResponseEncoder();

		@Override
		protected GetGraphicsPreferencesResponse decodeInternal(BACnetReader reader) throws BACnetException {
			// Any BACnetException from the preferences decoder passes straight out to the caller,
			// and no response object is built.
			return new GetGraphicsPreferencesResponse(
					GraphicsPreferences.GraphicsPreferencesEncoder.INSTANCE.decode(reader));
		}

		@Override
		protected void encodeInternal(GetGraphicsPreferencesResponse response, BACnetWriter writer) {
			// No tag or field of its own is written around the preferences.
			GraphicsPreferences.GraphicsPreferencesEncoder.INSTANCE.encode(response.preferences, writer);
		}
	}
}
