/*
 * Holds one message between endpoints: source and destination addresses, type, tracker, three
 * flags and a payload, all in final fields set once by the constructor. Message.decode and encode
 * hand the work to the shared Encoder. Its encodeInternal and decodeInternal write and read the
 * fields in one fixed order as BACnet application-tagged values, followed by the raw payload
 * bytes. JSTransport decodes incoming bytes into a Message and routes it by the destination task
 * id. A reply reverses the addresses and keeps the tracker of the request.
 */
package com.rennovio.framework.ui.component.messaging;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class Message {

	
	private final MessageEndpointAddress sourceAddress;
	private final MessageEndpointAddress destinationAddress;
	private final boolean isAckRequired;
	private final boolean isReply;
	private final boolean isReplyRequired;
	private final byte[] payload;
	private final int messageType;
	private final long tracker;
	
	/**
	 * 
	 * @param src the source address
	 * @param dest the remote destination address
	 * @param payload message to deliver
	 * @param msgType type of message
	 * @param isReply if this message is a reply
	 * @param isReplyRequired if receiving endpoint is required to reply
	 * @param isAckRequired if message requires ack
	 * @param tracker message tracker number
	 */
	public Message( MessageEndpointAddress src,
					MessageEndpointAddress dest,
					byte[] payload,
					int msgType,
					boolean isReply,
					boolean isReplyRequired,
					boolean isAckRequired, 
					long tracker )
	{
		// All three references are required; the payload array is stored as given, so getPayload
		// returns that same array.
		if (src == null)
			throw new NullPointerException("src");
		if (dest == null)
			throw new NullPointerException("dest");
		if (payload == null)
			throw new NullPointerException("payload");
		
		this.sourceAddress = src;
		this.destinationAddress = dest;
		this.payload = payload;		
		messageType = msgType;
		this.isReply = isReply;
		this.isReplyRequired = isReplyRequired;
		this.isAckRequired = isAckRequired;
		this.tracker = tracker;
	}
	
	public Message createReply( byte[] replyPayload )
	{
		// Swaps the addresses, keeps type and tracker, and marks the result a reply that needs no
		// reply or ack; for example, a request from task 5 to task 9 with tracker 42 yields a
		// reply from task 9 to task 5 with tracker 42.
		return new Message( destinationAddress, sourceAddress, replyPayload, messageType, true, false, false, tracker);
	}

	public MessageEndpointAddress getDestinationAddress() {
		return destinationAddress;
	}
	
	public byte[] getPayload(){
		return payload;
	}

	public MessageEndpointAddress getSourceAddress() {
		return sourceAddress;
	}

	/**
	 * Get message tracker number
	 */
	public long getTracker() {
		return tracker;
	}

	public int getType() {	
		return messageType; 
	}
	
	public boolean isAckRequired() {
		return isAckRequired;
	}
	
	public boolean isReply() {
		return isReply;
	}

	public boolean isReplyRequired() {
		return isReplyRequired;
	}
	
	@Override
	public int hashCode() {
	    // Mixes every field that equals compares, hashing the payload by content, so equal
	    // messages hash alike; booleans add 1231 or 1237, and the long tracker folds its high half
	    // into its low half.
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + destinationAddress.hashCode();
	    result = prime * result + (isAckRequired ? 1231 : 1237);
	    result = prime * result + (isReply ? 1231 : 1237);
	    result = prime * result + (isReplyRequired ? 1231 : 1237);
	    result = prime * result + messageType;
	    result = prime * result + Arrays.hashCode(payload);
	    result = prime * result + sourceAddress.hashCode();
	    result = prime * result + (int) (tracker ^ (tracker >>> 32));
	    return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    // Using getClass rather than instanceof keeps subclasses unequal to a plain Message.
	    if (getClass() != obj.getClass())
	        return false;
	    
	    Message other = (Message) obj;
	    if ( !destinationAddress.equals( other.destinationAddress ) )
	        return false;
	    if ( isAckRequired != other.isAckRequired )
	        return false;
	    if ( isReply != other.isReply )
	        return false;
	    if ( isReplyRequired != other.isReplyRequired )
	        return false;
	    if ( messageType != other.messageType )
	        return false;
	    // Payloads compare by content, not by array identity.
	    if ( !Arrays.equals( payload, other.payload ) )
	        return false;
	    if ( !sourceAddress.equals( other.sourceAddress ) )
	        return false;
	    if ( tracker != other.tracker )
	        return false;
	    
	    return true;
	}

	public static Message decode( byte[] bytes ) throws BACnetException {
		return Encoder.INSTANCE.decode( bytes );
	}
	
	public static Message decode( BACnetReader reader ) throws BACnetException {
		return Encoder.INSTANCE.decode( reader );
	}

	public byte[] encode()
	{
		return Encoder.INSTANCE.encode(this);
	}
	
	public void encode( BACnetWriter writer )
	{
		Encoder.INSTANCE.encode( this, writer );
	}
	
	public static class Encoder extends BACnetEncoder<Message> {
		public static Encoder INSTANCE = new Encoder();

		private static final int PAYLOAD_CHUNK_SIZE = 8192;

		private static byte[] readPayload( BACnetReader reader, int length ) throws BACnetException {
			// Allocates at most 8192 bytes up front, whatever length the stream declares, and the
			// buffer grows only as chunks are read; for length 20000 the loop reads 8192, 8192,
			// then a fresh 3616-byte array, and for length 0 it reads nothing and returns an empty
			// array.
			ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( length, PAYLOAD_CHUNK_SIZE ) );
			byte[] chunk = new byte[Math.min( length, PAYLOAD_CHUNK_SIZE )];
			int remaining = length;
			while ( remaining > 0 ) {
				int n = Math.min( remaining, chunk.length );
				if ( n != chunk.length )
					chunk = new byte[n];
				reader.readRaw( chunk );
				out.write( chunk, 0, n );
				remaining -= n;
			}
			return out.toByteArray();
		}

		@Override
		protected Message decodeInternal( BACnetReader reader ) throws BACnetException {
			// Reads the fields in exactly the order encodeInternal writes them, so changing either
			// side alone breaks every decode.
			long tracker = reader.readUnsignedAP();
			int srcTaskId = (int)reader.readEnumAP();
			int destTaskId = (int)reader.readEnumAP();
			int destDeviceNumber = (int)reader.readUnsignedAP();		
			boolean isReplyRequired = reader.readBooleanAP();
			boolean isAckRequired = reader.readBooleanAP();
			long payloadLength = reader.readUnsignedAP();
			// Rejects lengths that cannot be an int array size before the cast passed to
			// readPayload; JSTransport.receive catches this IllegalArgumentException.
			if (payloadLength < 0 || payloadLength > Integer.MAX_VALUE)
				throw new IllegalArgumentException("Invalid payload length " + payloadLength);
			boolean isReply = reader.readBooleanAP();
			
			int srcOs = (int)reader.readUnsignedAP();
			int srcDeviceNumber = (int)reader.readUnsignedAP();
			
			int messageType = (int)reader.readEnumAP();
			byte[] payload = readPayload(reader, (int)payloadLength);
	
			MessageEndpointAddress srcAddr = new MessageEndpointAddress(srcTaskId, srcOs, srcDeviceNumber);
			// The destination OS is not on the wire, so a decoded destination always has OS 0.
			MessageEndpointAddress dstAddr = new MessageEndpointAddress(destTaskId, 0, destDeviceNumber);
			return(new Message(srcAddr, dstAddr, payload, messageType, isReply, isReplyRequired, isAckRequired, tracker));
		}

		@Override
		protected void encodeInternal( Message msg, BACnetWriter writer ) {
			writer.writeUnsignedAP(msg.tracker);
			writer.writeEnumAP(msg.sourceAddress.getTaskId());
			writer.writeEnumAP(msg.destinationAddress.getTaskId());
			writer.writeUnsignedAP(msg.destinationAddress.getDeviceId());			
			writer.writeBooleanAP(msg.isReplyRequired);
			writer.writeBooleanAP(msg.isAckRequired);
			// The payload length is written before the remaining header fields, while its bytes go
			// last through writeRaw.
			writer.writeUnsignedAP(msg.payload.length);
			writer.writeBooleanAP(msg.isReply);
			writer.writeUnsignedAP(msg.sourceAddress.getOs());
			writer.writeUnsignedAP(msg.sourceAddress.getDeviceId());
			writer.writeEnumAP(msg.getType());
			writer.writeRaw(msg.payload);
		}
	}
}
