/*
 * Adapts a RapidArchiveMmsRequest to the Payload interface. The one-argument constructor wraps an
 * existing non-null request, while the no-argument one starts empty and expects decode to fill it
 * from bytes. encode delegates to the wrapped request, so it needs a request to be present.
 */
package com.rennovio.domain.rapidarchive;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RapidArchiveMmsRequestEncoder implements Payload {

    private static final Logger logger = LogManager.getLogger(
            RapidArchiveMmsRequestEncoder.class);

    private RapidArchiveMmsRequest request;

    public RapidArchiveMmsRequestEncoder(RapidArchiveMmsRequest request)
            throws IllegalArgumentException {
        if (request == null) {
            throw new IllegalArgumentException("Ivalid data in RapidArchiveMmsRequestEncoder.");
        }
        this.request = request;
    }

    public RapidArchiveMmsRequestEncoder() {
        this.request = null;
    }

    public RapidArchiveMmsRequest getRapidArchiveMmsRequest() {
        return request;
    }

    @Override
    public void decode(byte[] input) {
        // A BACnet or reference-format failure is logged and not rethrown, so callers detect it
        // only through getRapidArchiveMmsRequest returning null.
        try {
            request = RapidArchiveMmsRequest.decode(input);
        } catch (BACnetException | FullyQualifiedReferenceFormatException e) {
            logger.error("Failed to decode RapidArchiveMmsRequest", e);
            request = null;
        }
    }

    @Override
    public byte[] encode() {
        return request.encode();
    }

}
