/*
 * Pairs a single NewValueUpdateObject with NewValueUpdateObject.Encoder.INSTANCE for
 * BACnetPayload, so callers supply only the object.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.domain.osservices.BACnetPayload;

/**
 * Payload carrying a single NewValueUpdateObject.
 */
public class NewValueUpdatePayload extends BACnetPayload<NewValueUpdateObject> {

    public NewValueUpdatePayload(NewValueUpdateObject object) {
        super(NewValueUpdateObject.Encoder.INSTANCE, object);
    }
}
