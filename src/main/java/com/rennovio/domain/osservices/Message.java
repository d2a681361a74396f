package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Message {
	private static Logger log = LogManager.getLogger(Message.class);
	
	private final PayloadHeader header;
	private final Object payload;
	
	public Message(final PayloadHeader header, final Object contents) {
		this.header = header;
		this.payload = (contents instanceof Payload)? ((Payload)contents).encode() : contents;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final Message other = (Message) obj;
		if (header == null) {
			if (other.header != null) {
				return false;
			}
		} else if (!header.equals(other.header)) {
			return false;
		}
		
		if (payload == null) {
			return other.payload == null;
		}
		
		// payload comparison only have byte[] compare
		if ((payload instanceof byte[]) && (other.payload instanceof byte[])) {
			return Arrays.equals((byte[])payload, (byte[])other.payload);
		} else {
			return false;
		}		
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
		result = (prime * result) + ((header == null) ? 0 : header.hashCode());
		// byte[] payloads are compared by content in equals, so hash them by content too
		final int payloadHash = (payload instanceof byte[]) ? Arrays.hashCode((byte[]) payload)
				: ((payload == null) ? 0 : payload.hashCode());
		result = (prime * result) + payloadHash;

		return result;
	}

	public static class Encoder extends BACnetEncoder<Message> {
		public static final Encoder INSTANCE = new Encoder(); 
		
        /** {@inheritDoc} 
         * @throws BACnetException */
		@Override
        protected Message decodeInternal(final BACnetReader reader) throws BACnetException {
		    final long requestTrackerId = reader.readUnsignedAP();
		    final long sourceTaskId = reader.readEnumAP();
		    final long destTaskId = reader.readEnumAP();
		    final long destDevId = reader.readUnsignedAP();
		    final boolean isReplyNeeded = reader.readBooleanAP();
		    final boolean isAckNeeded = reader.readBooleanAP();
		    final long payloadLength = reader.readUnsignedAP();
		    final boolean isRequest = !reader.readBooleanAP();
		    final long srcOSId = reader.readUnsignedAP();
		    final long srcDevId = reader.readUnsignedAP();
		    final long msgType = reader.readEnumAP();
		    
            final PayloadHeader header = new PayloadHeader();
            header.setSourceTaskId((int)sourceTaskId);
            header.setDestTaskId((int)destTaskId);
            header.setDestDevId(destDevId);
            header.setIsReplyNeeded(isReplyNeeded);
            header.setIsAckNeeded(isAckNeeded);
            header.setIsRequest(isRequest);
            header.setsrcOSId((int)srcOSId);
            // The unset marker 0xFFFFFF01 is mapped back to -1, as the encoder writes it.
            header.setSrcDevId(srcDevId == 0xFFFFFF01L ? -1L : srcDevId);
            header.setMsgType((int)msgType);
            header.setRequestTrackerId(requestTrackerId);
            header.setInvokeId((int)requestTrackerId);
            
            // Read the payload; it lies within this frame, so a length past the bytes left is refused
            if (payloadLength > reader.remaining()) {
                throw new BACnetException("Invalid payload length " + payloadLength + ".");
            }
            final byte[] bytes = new byte[(int) payloadLength];
            reader.readRaw(bytes);
            return new Message(header, bytes);
		}

		@Override
        protected void encodeInternal(final Message theMessage, final BACnetWriter writer) {
		    try {
	            writer.writeUnsignedAP(theMessage.getTheHeader().getRequestTrackerId());
	            writer.writeEnumAP(theMessage.getTheHeader().getSourceTaskId());
	            writer.writeEnumAP(theMessage.getTheHeader().getDestTaskId());
	            // -1 is not a valid device id; send the fixed substitute value instead
	            writer.writeUnsignedAP(theMessage.getTheHeader().getDestDevId() == -1? 0xFFFFFF01L: theMessage.getTheHeader().getDestDevId());
	            
	            writer.writeBooleanAP(theMessage.getTheHeader().isReplyNeeded());
	
	            writer.writeBooleanAP(theMessage.getTheHeader().isAckNeeded());

	            if (theMessage.payload != null) {
	                writer.writeUnsignedAP(((byte[])theMessage.payload).length);
	            } else {
	                writer.writeUnsignedAP(0);
	            }
	            writer.writeBooleanAP(!theMessage.getTheHeader().isRequest());
	            
	            writer.writeUnsignedAP(theMessage.getTheHeader().getsrcOSId() & 0xFFFFFFFFL);
	            // -1 is not a valid device id; send the fixed substitute value instead
	            writer.writeUnsignedAP(theMessage.getTheHeader().getSrcDevId() == -1? 0xFFFFFF01L: theMessage.getTheHeader().getSrcDevId());
	            
	            writer.writeEnumAP(theMessage.getTheHeader().getMsgType());
	            if (theMessage.payload != null) {
	                writer.writeRaw(((byte[])theMessage.payload));
	            } else {
	                writer.writeRaw(new byte[0]);
	            }
		    } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                throw new IllegalStateException(ex);
		    }

		}
		
	}

}
