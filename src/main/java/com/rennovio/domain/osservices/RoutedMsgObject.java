/*
 * Addresses a RoutedMessage with source and destination URI strings and encodes the three as one
 * unit. The nested Encoder writes the two URIs as character strings, source first, then hands the
 * message to RoutedMessage.Encoder; decoding reads in the same order. All three fields are
 * required and final. Equality and hashing combine them, and message equality is delegated to
 * RoutedMessage.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RoutedMsgObject {
    private static final Logger logger = LogManager.getLogger(RoutedMsg.class);

    private final String sourceURI;
	private final String destURI;

	private final RoutedMessage message;

    public RoutedMsgObject(String sourceURI, String destURI, RoutedMessage message) {
		super();

		// All three arguments must be non-null; a null argument throws immediately.
		if (sourceURI == null || destURI == null || message == null) {
			throw new NullPointerException();
		}

        this.sourceURI = sourceURI;
		this.destURI = destURI;
		this.message = message;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoutedMsgObject other = (RoutedMsgObject) obj;
		if (destURI == null) {
			if (other.destURI != null)
				return false;
		} else if (!destURI.equals(other.destURI))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
        if (sourceURI == null) {
            if (other.sourceURI != null)
                return false;
        } else if (!sourceURI.equals(other.sourceURI))
            return false;
		return true;
	}

	public String getDestURI() {
		return destURI;
	}

	public RoutedMessage getMessage() {
		return message;
	}

    public String getSourceURI() {
        return sourceURI;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This hashes the same three fields that equals compares, so equal objects hash alike.
		result = prime* result + ((destURI == null) ? 0 : destURI.hashCode());
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((sourceURI == null) ? 0 : sourceURI.hashCode());
		return result;
	}

    public static class Encoder extends BACnetEncoder<RoutedMsgObject> {
        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected RoutedMsgObject decodeInternal(BACnetReader reader) {
            // A BACnetException from either URI or the nested message is logged and turned into a
            // null result instead of propagating, so callers of decode must handle null.
            try {
                String sourceURI = reader.readStringAP();
                String destURI = reader.readStringAP();
                RoutedMessage message = RoutedMessage.Encoder.INSTANCE.decode(reader);
                return new RoutedMsgObject(sourceURI, destURI, message);
            } catch (BACnetException e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void encodeInternal(RoutedMsgObject value, BACnetWriter writer) {
            // The order must mirror decodeInternal: source URI, destination URI, then the message.
            writer.writeStringAP(value.sourceURI);
            writer.writeStringAP(value.destURI);
            RoutedMessage.Encoder.INSTANCE.encode(value.getMessage(), writer);
        }
    }
}
