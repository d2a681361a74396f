/*
 * Adapts a UserDictionaryMsg to the Payload interface. It is either built around a non-null
 * message to encode, or created empty and then filled by decode.
 */
package com.rennovio.framework.ui.component.userdictionary.mms;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

/**
 * Encoder and decoder for the UserDictionaryMsg object.
 */
public class UserDictionaryMsgEncoder implements Payload {
	private UserDictionaryMsg dictionaryMsg;

	public UserDictionaryMsgEncoder(UserDictionaryMsg dictionaryMsg)
			throws IllegalArgumentException {
		if (dictionaryMsg == null) {
			throw new IllegalArgumentException(
					"Ivalid data in UserDictionaryMsgEncoder.");
		}

		this.dictionaryMsg = dictionaryMsg;
	}

	public UserDictionaryMsgEncoder() {
		this.dictionaryMsg = null;
	}

	/**
	 * @return the dictionaryMsg
	 */
	public UserDictionaryMsg getUserDictionaryMsg() {
		return dictionaryMsg;
	}

	public void decode(byte[] bytes) {
		try {
			dictionaryMsg = UserDictionaryMsg.decode(bytes);
		} catch (BACnetException e) {
			// A BACnetException is swallowed and the message cleared, so after decoding, callers
			// must check getUserDictionaryMsg for null.
			dictionaryMsg = null;
		}
	}

	@Override
	public byte[] encode() {
		return dictionaryMsg.encode();
	}
}
