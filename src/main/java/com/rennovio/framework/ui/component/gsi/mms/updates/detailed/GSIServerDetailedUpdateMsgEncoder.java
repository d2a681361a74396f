/*
 * Adapts GSIServerDetailedUpdateMsg to the Payload interface. An instance is built either around a
 * message, ready for encode, or empty, to be filled later by decode. decode handles a
 * BACnetException by setting the message to null. After a failed parse, getDetailedUpdateMsg
 * therefore returns null.
 */
package com.rennovio.framework.ui.component.gsi.mms.updates.detailed;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

public class GSIServerDetailedUpdateMsgEncoder implements Payload {

	private GSIServerDetailedUpdateMsg detailedUpdateMsg;
	
	public GSIServerDetailedUpdateMsgEncoder(GSIServerDetailedUpdateMsg detailedUpdateMsg)
			throws IllegalArgumentException {
		if(null==detailedUpdateMsg){
			throw new IllegalArgumentException("Ivalid data in GSIServerDetailedUpdateMsgEncoder.");
		}
		this.detailedUpdateMsg = detailedUpdateMsg;
	}
	
	/**
	 * Leaves the message null until a decode succeeds.
	 */
	public GSIServerDetailedUpdateMsgEncoder() {
		this.detailedUpdateMsg = null;
	}

	/**
	 * Only BACnetException is caught here; an IllegalArgumentException thrown by a constructor,
	 * for example for an empty host name in the data, propagates to the caller.
	 */
	public void decode(byte[] data) {
		try {
			detailedUpdateMsg = GSIServerDetailedUpdateMsg.decode(data);
		} catch (BACnetException e) {
			detailedUpdateMsg = null;
		}
	}

	/**
	 * Delegates to the held message, so the bytes are exactly those of
	 * GSIServerDetailedUpdateMsg.encode.
	 */
	@Override
	public byte[] encode() {
		return detailedUpdateMsg.encode();
	}

	public GSIServerDetailedUpdateMsg getDetailedUpdateMsg() {
		return detailedUpdateMsg;
	}
	
	
}
