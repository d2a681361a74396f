/*
 * Binds ReadAttributeResponse to its shared Encoder so the BACnetPayload base class can encode and
 * decode that response type.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.domain.osservices.BACnetPayload;

public class ReadAttributesResponseBACnetPayload extends BACnetPayload<ReadAttributeResponse> {

	public ReadAttributesResponseBACnetPayload(ReadAttributeResponse readAttributesResponseList) {
		super(ReadAttributeResponse.Encoder.INSTANCE, readAttributesResponseList);
	}

}
