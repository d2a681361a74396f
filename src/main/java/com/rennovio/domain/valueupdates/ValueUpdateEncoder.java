/*
 * Decodes and encodes ValueUpdateDetail as context-tagged BACnet data through the nested Encoder.
 * Decoding accepts either an optional COV header (tag 0) or a stream that begins directly with the
 * alias (tag 1), reads a 64-bit alias split into two 32-bit tags, then branches on the next tag:
 * tag 4 carries a value with optional metadata, and tag 5 carries only an error status. Encoding
 * writes the alias and picks a branch from the detail's error status.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.OptionalElementReader;
import com.rennovio.bacnet.OptionalElementWriter;
import com.rennovio.domain.displaydata.DisplayDataDetail;
import com.rennovio.domain.displaydata.DisplayDataEncoder;
import com.rennovio.framework.util.constants.StatusConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValueUpdateEncoder {

	private static Logger logger = LogManager.getLogger(ValueUpdateEncoder.class.getName());
//PRQA S 3100 34 
	private static final short DECODE_AS_COV_TAG = 0;
	/**
	 * Equal to ALIAS_HIGH_TAG, so a leading tag 1 is the alias itself and nothing is consumed
	 * before reading it.
	 */
	private static final short DECODE_AS_VALUEUPDATE_TAG = 1;
	private static final short ALIAS_HIGH_TAG = 1;
	private static final short ALIAS_LOW_TAG = 2;
	private static final short ATTRIBUTE_TAG = 4;
	private static final short ERROR_STATUS_TAG = 5;
	private static final short SIGNUP_STATUS_TAG = 6;
	private static final short PRIORITY_TAG = 7;
	private static final short RELIABILITY_TAG = 9;
	private static final short ATTRIBUTE_DATA_TYPE_TAG = 10;
	private static final short RESERVED_11_TAG = 11;
	private static final short RESERVED_12_TAG = 12;
	private static final short DISPLAY_DATA_TAG = 13;

	/**
	 * Shared instance of the outer class; the actual codec is Encoder.INSTANCE.
	 */
	public static final ValueUpdateEncoder ENCODER = new ValueUpdateEncoder();

	public static class Encoder extends BACnetEncoder<ValueUpdateDetail> {

		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected ValueUpdateDetail decodeInternal(BACnetReader reader) throws BACnetException {
			// All reads below go through this wrapper so optional context tags can be peeked for
			// and skipped when absent.
			OptionalElementReader complexReader = OptionalElementReader.wrap(reader);
			long alias = 0;
			BACnetValue attributeValue = null;
			int attributeDataType = 0;
			int errorStatus = 0;
			Long priority = null;
			Long reliability = null;
			DisplayDataDetail displayData = null;
			// A COV-form header's object identifier, date and time are read only to move past
			// them; their values are discarded.
			if (complexReader.peekForTagNumberCS() == DECODE_AS_COV_TAG) {
				complexReader.readObjectIdentifierAP();
				complexReader.readDateAP();
				complexReader.readTimeAP();
			} else if (complexReader.peekForTagNumberCS() != DECODE_AS_VALUEUPDATE_TAG) {
				String error = "Value Update decode expects tag #1 or #0"
						+ " - Received tag #" + complexReader.peekForTagNumberCS();
				logger.debug(error);
				throw new BACnetException(error);
			}
			// Each half is masked to an unsigned 32-bit value before combining, e.g. high 1 and
			// low 5 give 0x100000005 = 4294967301.
			alias = (complexReader.readUnsignedCS(ALIAS_HIGH_TAG) & 0xFFFFFFFFL) << 32;
			alias |= complexReader.readUnsignedCS(ALIAS_LOW_TAG) & 0xFFFFFFFFL;
			if (complexReader.peekForTagNumberCS() == ATTRIBUTE_TAG) {
				attributeValue = complexReader.readAnyCS(ATTRIBUTE_TAG);
				int signupStatus = complexReader.readOptionalEnumCS(SIGNUP_STATUS_TAG).getValueOrDefault(0L).intValue();

				// only these two signup states are reported as an error status
				if ((signupStatus == StatusConstants.NOT_REFRESH_ATTRIBUTE) || (signupStatus == StatusConstants.INVALID_DATA_TYPE)) {
					errorStatus = signupStatus;
				}
				// Absent priority or reliability tags leave the reader's default here, which the
				// ValueUpdateDetail constructor stores as a missing value.
				priority = complexReader.readOptionalUnsignedCS(PRIORITY_TAG).getValueOrDefault();
				reliability = complexReader.readOptionalEnumCS(RELIABILITY_TAG).getValueOrDefault();
				attributeDataType = (int) complexReader.readEnumCS(ATTRIBUTE_DATA_TYPE_TAG);
				// Tags 11 and 12 are consumed and ignored so the following peek can see tag 13.
				complexReader.readOptionalEnumCS(RESERVED_11_TAG);
				complexReader.readOptionalEnumCS(RESERVED_12_TAG);
				if (complexReader.peekForTagNumberCS() == DISPLAY_DATA_TAG) {
					displayData = DisplayDataEncoder.decodeDisplayData(complexReader);
				}
			} else if (complexReader.peekForTagNumberCS() == ERROR_STATUS_TAG) {
				errorStatus = (int) complexReader.readEnumCS(ERROR_STATUS_TAG);
			} else {
				String error = "Invalid tag #" + complexReader.peekForTagNumberCS()
						+ ". Expecting #4 or #5";
				logger.debug(error);
				throw new BACnetException(error);
			}
			return new ValueUpdateDetail(alias, attributeValue, priority, reliability,
					attributeDataType, displayData, errorStatus);
		}

		@Override
		protected void encodeInternal(ValueUpdateDetail input, BACnetWriter writer) {
			OptionalElementWriter complexWriter = OptionalElementWriter.wrap(writer);
			// Splits the alias into the same high and low halves the decoder rejoins, e.g.
			// 4294967301 becomes high 1 and low 5.
			complexWriter.writeUnsignedCS(ALIAS_HIGH_TAG,
					(input.getAlias() & 0xFFFFFFFF00000000L) >> 32);
			complexWriter.writeUnsignedCS(ALIAS_LOW_TAG, input.getAlias() & 0x0FFFFFFFFL);
			// Signup status is never written, so a detail decoded with a signup error status
			// re-encodes here in the tag 5 form without its value.
			if (input.getErrorStatus() == ValueUpdateDetail.OK) {
				complexWriter.writeAnyCS(ATTRIBUTE_TAG, input.getAttributeValue());
				complexWriter.writeOptionalEnumCS(PRIORITY_TAG, input.getPriority());
				complexWriter.writeOptionalEnumCS(RELIABILITY_TAG, input.getReliability());
				complexWriter.writeEnumCS(ATTRIBUTE_DATA_TYPE_TAG, input.getAttributeDataType());
				// Display data is optional and appended only when present, matching the decoder's
				// peek for tag 13.
				if (input.getDisplayData() != null) {
					DisplayDataEncoder.encodeDisplayData(input.getDisplayData(), complexWriter);
				}
			} else {
				complexWriter.writeEnumCS(ERROR_STATUS_TAG, input.getErrorStatus());
			}
		}

	}

}
