/*
 * Pairs a PayloadHeader with a payload and serializes the pair in a BACnet application-tagged
 * encoding. The constructor swaps any Payload for its encoded form, and the nested Encoder later
 * writes those contents as raw bytes after the header fields. encodeInternal and decodeInternal
 * must keep the same field order: source task, dest task, dest device, reply flag, ack flag,
 * payload length, inverted request flag, source OS, source device, message type, then the payload
 * bytes. Equality and hashing compare byte-array payloads by content.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RoutedMessage {
	
	private static Logger log = LogManager.getLogger(RoutedMessage.class);

    private final PayloadHeader header;

    private final  Object payload;

	public RoutedMessage(PayloadHeader header, Object payload) {
		// Both arguments are required, so a null fails here rather than later during encoding.
		if (header == null || payload == null) {
			throw new NullPointerException();
		}

		this.header = header;
        // A Payload is replaced by the result of its encode(), so the original object is not kept.
        if (payload instanceof Payload) {
            this.payload = ((Payload)payload).encode();
        } else {
            this.payload = payload;
        }
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoutedMessage other = (RoutedMessage) obj;
		if (header == null) {
			if (other.header != null)
				return false;
		} else if (!header.equals(other.header))
			return false;
        // Byte arrays compare by content through Arrays.equals. If either payload is any other
        // type the messages are unequal, unless they are the same object.
        if (payload == null) {
            if (other.payload != null)
                return false;
        } else if (payload instanceof byte[] && other.payload instanceof byte[]){
            if (!Arrays.equals((byte[]) payload, (byte[]) other.payload))
                return false;
        } else {
            return false;
        }
		return true;
	}

	public Object getTheContents() {
		return payload;
	}

	public PayloadHeader getTheHeader() {
		return header;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((header == null) ? 0 : header.hashCode());
		// Byte arrays hash by content, which matches equals; any other payload uses its own
		// hashCode.
		result = prime * result + ((payload == null) ? 0
				: (payload instanceof byte[]) ? Arrays.hashCode((byte[]) payload) : payload.hashCode());
		return result;
	}

    public static class Encoder extends BACnetEncoder<RoutedMessage> {
        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected RoutedMessage decodeInternal(BACnetReader reader) throws BACnetException {
            long sourceTaskId = reader.readEnumAP();
            long destTaskId = reader.readEnumAP();
            long destDevId = reader.readUnsignedAP();
            boolean isReplyNeeded = reader.readBooleanAP();
            boolean isAckNeeded = reader.readBooleanAP();
            long payloadLen = reader.readUnsignedAP();
            // The wire carries the inverse of isRequest, so the value read is negated.
            boolean isRequest = !reader.readBooleanAP();
            // This is read unsigned and then cast to int. A value written from -1 as 4294967295
            // becomes -1 again.
            long srcOSId = reader.readUnsignedAP();
            long srcDevId = reader.readUnsignedAP();
            long msgEnum = reader.readEnumAP();
            PayloadHeader h = new PayloadHeader();
            h.setSourceTaskId((int)sourceTaskId);
            h.setDestTaskId((int)destTaskId);
            h.setDestDevId(destDevId);
            h.setIsReplyNeeded(isReplyNeeded);
            h.setIsAckNeeded(isAckNeeded);
            h.setIsRequest(isRequest);
            h.setsrcOSId((int)srcOSId);
            // The unset marker 4294967041 is mapped back to -1, as the encoder writes it.
            h.setSrcDevId(srcDevId == 4294967041L ? -1L : srcDevId);
            h.setMsgType((int)msgEnum);

            // The payload bytes come last and are read using the length taken earlier from the
            // stream.
            byte[] payload = readPayload(reader, payloadLen);

            return new RoutedMessage(h, payload);
        }

        private static byte[] readPayload(BACnetReader reader, long length) throws BACnetException {
            final int chunkSize = 4096;
            // The initial buffer is capped at one chunk and floored at 0, so a huge or negative
            // length never sizes it directly. With a length of 0 or less the loop is skipped and
            // an empty array is returned. For example, a length of 10000 is read as 4096, 4096,
            // then 1808 bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0L, Math.min(length, chunkSize)));
            long remaining = length;
            while (remaining > 0) {
                byte[] part = new byte[(int) Math.min(remaining, chunkSize)];
                reader.readRaw(part);
                out.write(part, 0, part.length);
                remaining -= part.length;
            }
            return out.toByteArray();
        }

        @Override
        protected void encodeInternal(RoutedMessage value, BACnetWriter writer) {
            // The field order here must match decodeInternal exactly, with the payload length
            // written before the flags and the bytes themselves written last.
            try {
                writer.writeEnumAP(value.getTheHeader().getSourceTaskId());
                writer.writeEnumAP(value.getTheHeader().getDestTaskId());
                // an unset (-1) device id goes out as 4294967041
                writer.writeUnsignedAP(value.getTheHeader().getDestDevId() == -1 ?
                        4294967041L : value.getTheHeader().getDestDevId());
                writer.writeBooleanAP(value.getTheHeader().isReplyNeeded());
                writer.writeBooleanAP(value.getTheHeader().isAckNeeded());
                if (value.payload != null) {
                    // The cast assumes the payload is a byte array; any other type throws, and the
                    // exception is logged and rethrown here.
                    writer.writeUnsignedAP(((byte[]) value.payload).length);
                } else {
                    writer.writeUnsignedAP(0L);
                }
                writer.writeBooleanAP(!value.getTheHeader().isRequest());
                // Masking with 0xFFFFFFFFL writes the int as an unsigned 32-bit value, so -1 goes
                // out as 4294967295.
                writer.writeUnsignedAP((value.getTheHeader().getsrcOSId() & 0xFFFFFFFFL));
                writer.writeUnsignedAP(value.getTheHeader().getSrcDevId() == -1 ?
                        4294967041L : value.getTheHeader().getSrcDevId());
                writer.writeEnumAP(value.getTheHeader().getMsgType());
                if (value.payload != null) {
                    writer.writeRaw((byte[]) value.payload);
                } else {
                    // A null payload is sent as length 0 with no bytes, which decodes to an empty
                    // byte array, not null.
                    writer.writeRaw(new byte[0]);
                }
            } catch (Exception e) {
            	RoutedMessage.log.error(e.getMessage(), e);
            	throw new RuntimeException(e);
            }
        }
    }
}
