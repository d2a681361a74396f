package com.rennovio.domain.valueupdates;

import com.rennovio.domain.osservices.BACnetPayload;

/**
 * The MultiValueUpdateResponsePayload is a collection of responses for one or
 * more ValueUpdates. Each value update has an associated alias, and 0 or more
 * properties.
 */
public class MultiValueUpdateResponsePayload extends
	BACnetPayload<MultiValueUpdateResponse> {

    public MultiValueUpdateResponsePayload() {
	// Binds this payload to the MultiValueUpdateResponse encoder, with no initial decoded object.
	super(MultiValueUpdateResponse.Encoder.INSTANCE, null);
    }
}
