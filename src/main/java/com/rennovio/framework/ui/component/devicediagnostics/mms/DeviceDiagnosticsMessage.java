/*
 * Holds one diagnostics message (a token, a type and a body) together with its BACnet encoder. On
 * the wire a message is a signed type value, then the token string, then the body as an octet
 * string. Decoding builds the body reflectively from the class mapped to the type value, using its
 * byte array constructor.
 */
package com.rennovio.framework.ui.component.devicediagnostics.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.OctetString;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageMappings;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;

public class DeviceDiagnosticsMessage {
	private String token;
	private MessageTypes messageType;
	private IDeviceDiagnosticsMessageBody body;

	public DeviceDiagnosticsMessage(String token, MessageTypes messageType, IDeviceDiagnosticsMessageBody body) {
		this.token = token;
		this.messageType = messageType;
		this.body = body;
	}

	public String getToken() {
		return token;
	}

	public MessageTypes getMessageType() {
		return messageType;
	}

	public IDeviceDiagnosticsMessageBody getBody() {
		return body;
	}

	public static class Encoder extends BACnetEncoder<DeviceDiagnosticsMessage> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected DeviceDiagnosticsMessage decodeInternal(BACnetReader reader) throws BACnetException {
			int messageTypeValue = reader.readSignedAP();
			String token = reader.readStringAP();
			IDeviceDiagnosticsMessageBody body = null;

			OctetString octets = reader.readOctetStringAP();
			
			// The raw integer picks the body class; a value with no mapping yields null, which
			// fails inside the try below.
			Class bodyType = MessageMappings.messageBodyTypes.get(messageTypeValue);

			try {
				body = (IDeviceDiagnosticsMessageBody)bodyType.getConstructor(byte[].class).newInstance(octets.getBytes());
			}
			catch (Exception e) {
				// Any failure in the reflective construction, including a missing mapping or
				// constructor, is reported as a BACnetException.
				throw new BACnetException("Unable to decode a device diagnostics message.");
			}
			
			return new DeviceDiagnosticsMessage(token, MessageTypes.getMessageType(messageTypeValue), body);
		}

		@Override
		protected void encodeInternal(DeviceDiagnosticsMessage object, BACnetWriter writer) {
			// Fields must be written in the same order decodeInternal reads them.
			writer.writeSignedAP(object.getMessageType().value);
			writer.writeStringAP(object.getToken());
			// The body must be non-null, since its bytes always fill the octet string.
			writer.writeOctetStringAP(new OctetString(object.body.toByteArray()));
		}		
	}
}
