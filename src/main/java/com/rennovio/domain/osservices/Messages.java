/*
 * Holds a batch of Message objects together with a unique string, a maximum message size and a
 * decode-failure flag, and converts the batch to and from BACnet application-encoded data through
 * the nested Encoder. The encoder writes a header of the message count, the max size, the unique
 * string with a trailing NUL, and five fixed placeholder values, then each message through
 * Message.Encoder. Decoding reads the header in the same order, discards the placeholders, and
 * then decodes exactly as many messages as the count gave.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.FrameworkProperties;

import java.util.ArrayList;

public class Messages {
	/**
	 * setMessages stores the caller's list itself, so changes made through either reference are
	 * seen by both.
	 */
	private ArrayList<Message> theMessages = new ArrayList<>();
	private String uniqueString = null;
	private long maxMessageSize = 0;
	private boolean decodeFailure = false;

	/**
	 * The default size comes from FrameworkProperties.dataRefreshMaxMsgSize; the decoder uses this
	 * constructor and then overwrites the size with the decoded value.
	 */
	public Messages() {
		this(FrameworkProperties.dataRefreshMaxMsgSize);
	}

	public Messages(long maxMsgSize) {
		setMaxMsgSize(maxMsgSize);
	}

	public void setDecodeFailure(boolean decodeFailure) {
		this.decodeFailure = decodeFailure;
	}

	public boolean getDecodeFailure() {
		return this.decodeFailure;
	}

	public void setMaxMsgSize(long m) {
		maxMessageSize = m;
	}

	public long getMaxMsgSize() {
		return maxMessageSize;
	}

	public void setUniqueString(String s) {
		uniqueString = s;
	}

	public String getUniqueString() {
		return uniqueString;
	}

	public void setMessages(ArrayList<Message> msgs) {
		theMessages = msgs;
	}

	public ArrayList<Message> getMessages() {
		return theMessages;
	}

	public void addMessage(Message m) {
		theMessages.add(m);
	}

	public int getMessageCount() {
		return theMessages.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same constants Boolean.hashCode uses, and the next line folds the
		// high 32 bits into the low ones as Long.hashCode does.
		result = prime * result + (decodeFailure ? 1231 : 1237);
		result = prime * result + (int) (maxMessageSize ^ (maxMessageSize >>> 32));
		result = prime * result + ((theMessages == null) ? 0 : theMessages.hashCode());
		result = prime * result + ((uniqueString == null) ? 0 : uniqueString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Messages other = (Messages) obj;
		if (decodeFailure != other.decodeFailure)
			return false;
		if (maxMessageSize != other.maxMessageSize)
			return false;
		if (theMessages == null) {
			if (other.theMessages != null)
				return false;
		} else if (!theMessages.equals(other.theMessages))
			return false;
		if (uniqueString == null) {
			if (other.uniqueString != null)
				return false;
		} else if (!uniqueString.equals(other.uniqueString))
			return false;
		return true;
	}

	public static class Encoder extends BACnetEncoder<Messages> {
		public static final Encoder INSTANCE = new Encoder();

		protected Messages decodeInternal(BACnetReader reader) throws BACnetException {
			Messages msgs = new Messages();
			// The count is read first, but the messages themselves are only read after the rest of
			// the header.
			long numMessages = reader.readUnsignedAP();
			long maxMsgSize = reader.readUnsignedAP();
			String str = reader.readStringAP();
			// remaining header fields are read and ignored
			reader.readBooleanAP();
			reader.readBooleanAP();
			reader.readEnumAP();
			reader.readUnsignedAP();
			reader.readBooleanAP();

			// The encoder appends one NUL, so when a NUL is present the last character is dropped:
			// "abc\0" is read back as "abc".
			int nullIndex = str.indexOf(0);
			if (nullIndex == -1) {
				msgs.setUniqueString(str);
			} else {
				String us = str.substring(0, str.length() - 1);
				msgs.setUniqueString(us);
			}
			msgs.setMaxMsgSize(maxMsgSize);
			for (int i = 0; i < numMessages; i++) {
				Message m = Message.Encoder.INSTANCE.decode(reader);
				msgs.addMessage(m);
			}
			return msgs;
		}

		protected void encodeInternal(Messages value, BACnetWriter writer) {
			writer.writeUnsignedAP(value.getMessageCount());
			writer.writeUnsignedAP(value.getMaxMsgSize());
			// A NUL is appended here so that decodeInternal can strip it again.
			String appendedStr = value.getUniqueString() + "\0";
			writer.writeStringAP(appendedStr);
			// These placeholders must keep this order and these types (two booleans, enum 4,
			// unsigned 0, boolean) because decodeInternal reads and skips exactly this sequence.
			writer.writeBooleanAP(false);
			writer.writeBooleanAP(false);
			writer.writeEnumAP(4);
			writer.writeUnsignedAP(0);
			writer.writeBooleanAP(false);
			// A null message list writes no messages after the header.
			if (value.theMessages != null) {
				for (Message m : value.theMessages) {
					Message.Encoder.INSTANCE.encode(m, writer);
				}
			}
		}
	}
}
