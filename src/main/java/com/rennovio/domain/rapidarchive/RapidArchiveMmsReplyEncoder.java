/*
 * Wraps a RapidArchiveMmsReply as a Payload, delegating encode to the reply and building the reply
 * from bytes on decode.
 */
package com.rennovio.domain.rapidarchive;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RapidArchiveMmsReplyEncoder implements Payload {
	private static final Logger logger = LogManager.getLogger(RapidArchiveMmsReplyEncoder.class);
	private RapidArchiveMmsReply reply;

	/**
	 * Rejects a null reply. Use the no-argument constructor to start empty before calling decode.
	 */
	public RapidArchiveMmsReplyEncoder(RapidArchiveMmsReply reply)
			throws IllegalArgumentException {
		if (reply == null) {
			throw new IllegalArgumentException(
					"Ivalid data in RapidArchiveMmsReplyEncoder.");
		}
		this.reply = reply;
	}

	public RapidArchiveMmsReplyEncoder() {
		this.reply = null;
	}

	public RapidArchiveMmsReply getRapidArchiveMmsReply() {
		return reply;
	}

	@Override
	public void decode(byte[] encodedData) {
		try {
			reply = RapidArchiveMmsReply.decode(encodedData);
		} catch (BACnetException ex) {
			logger.error("Failed to decode RapidArchiveMmsReply", ex);
			reply = null;
		}
	}

	@Override
	public byte[] encode() {
		return reply.encode();
	}
}
