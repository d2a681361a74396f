/*
 * Decodes a BACnet error response into a return code and a detail code. The byte-array constructor
 * decodes at once; the no-argument constructor leaves both codes at zero until set.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.osservices.Payload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class ErrorResponsePayload implements Payload {
	private static final Logger logger = LogManager.getLogger(ErrorResponsePayload.class);
	/**
	 * Context tag number whose opening and closing tags enclose the pair of codes in the payload.
	 */
	private static final byte ERROR_TAG = 5;

	private long returnCode;
	private long detailCode;

	public ErrorResponsePayload() {

	}

	public ErrorResponsePayload(long returnCode, long detailCode) {
		this.setReturnCode(returnCode);
		this.setDetailCode(detailCode);
	}

	public ErrorResponsePayload(byte[] payload) {
		decode(payload);
	}

	public void setReturnCode(long returnCode) {
		this.returnCode = returnCode;
	}

	public void setDetailCode(long detailCode) {
		this.detailCode = detailCode;
	}

	public long getReturnCode() {
		return this.returnCode;
	}

	public long getDetailCode() {
		return this.detailCode;
	}

	/**
	 * Null or empty input throws IllegalArgumentException; any later read failure is only logged,
	 * so a payload cut off after the first code leaves returnCode updated and detailCode as it
	 * was.
	 */
	public void decode(byte[] payload) {
		if (payload == null || payload.length < 1) {
			throw new IllegalArgumentException("null or empty byte array");
		}

		try {
			BACnetReader br = new BACnetReader(payload);
			br.readOpenCS(ERROR_TAG);
			this.returnCode = br.readUnsignedAP();
			this.detailCode = br.readUnsignedAP();
			br.readCloseCS(ERROR_TAG);
		} catch (Exception e) {
			logger.error("Cannot decode payload", e);
		}
	}

	public byte[] encode() {
		logger.debug("encode does nothing");
		return null;
	}

}
