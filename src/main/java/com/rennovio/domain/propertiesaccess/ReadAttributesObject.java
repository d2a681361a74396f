/*
 * Represents one attribute result in a read-attributes response: the attribute id plus either a
 * value, with optional priority, reliability, data type and display data, or an error class and
 * code. The nested Encoder reads and writes that choice as context-tagged BACnet elements,
 * choosing the branch by peeking at the next tag when decoding and by whether an error object is
 * present when encoding. Instances are immutable and compared over all seven fields.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.OptionalElementReader;
import com.rennovio.bacnet.OptionalElementWriter;
import com.rennovio.domain.displaydata.DisplayDataDetail;
import com.rennovio.domain.displaydata.DisplayDataEncoder;

public class ReadAttributesObject {

	//Entry choices
	private final long attributeId;
	/**
	 * Null when the entry was decoded from the error branch or carried neither branch.
	 */
	private final BACnetValue attributeValue;
	/**
	 * Non-null makes encodeInternal write only the error branch, whatever value fields are also
	 * set.
	 */
	private final ReadAttributesErrorObject errorObject;

	//Property values
	private final DisplayDataDetail displayData;

	//Priority
	private final Long priority;

	//Reliability
	private final Long reliability;

	//PropertyDataType
	private final int attributeDataType;

	/**
	 * No checks are made, so a caller may supply both a value and an error; only the error then
	 * reaches the encoded bytes.
	 */
	public ReadAttributesObject(long attributeId, BACnetValue attributeValue, Long priority, Long reliability,
			int attributeDataType, DisplayDataDetail displayData, ReadAttributesErrorObject errorObject) {
		this.attributeId = attributeId;
		this.attributeValue = attributeValue;
		this.priority = priority;
		this.reliability = reliability;
		this.attributeDataType = attributeDataType;
		this.displayData = displayData;
		this.errorObject = errorObject;
	}

	/**
	 * Widens the stored int to long; ReadAttributesObjectConverter narrows it back to int.
	 */
	public long getAttributeDataType() {
		return attributeDataType;
	}

	public long getAttributeId() {
		return attributeId;
	}

	public BACnetValue getAttributeValue() {
		return attributeValue;
	}

	public ReadAttributesErrorObject getErrorObject() {
		return errorObject;
	}

	public DisplayDataDetail getDisplayDataDetail() {
		return this.displayData;
	}

	public Long getPriority() {
		return this.priority;
	}

	public Long getReliability() {
		return this.reliability;
	}

	/**
	 * Hashes the same seven fields that equals compares, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + attributeDataType;
		result = prime * result + (int) (attributeId ^ (attributeId >>> 32));
		result = prime * result + ((attributeValue == null) ? 0 : attributeValue.hashCode());
		result = prime * result + ((displayData == null) ? 0 : displayData.hashCode());
		result = prime * result + ((errorObject == null) ? 0 : errorObject.hashCode());
		result = prime * result + ((priority == null) ? 0 : priority.hashCode());
		result = prime * result + ((reliability == null) ? 0 : reliability.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		ReadAttributesObject otherObj = (ReadAttributesObject) other;
		if (attributeDataType != otherObj.attributeDataType) {
			return false;
		}
		if (attributeId != otherObj.attributeId) {
			return false;
		}
		if (attributeValue == null) {
			if (otherObj.attributeValue != null) {
				return false;
			}
		} else if (!attributeValue.equals(otherObj.attributeValue)) {
			return false;
		}
		if (displayData == null) {
			if (otherObj.displayData != null) {
				return false;
			}
		} else if (!displayData.equals(otherObj.displayData)) {
			return false;
		}
		if (errorObject == null) {
			if (otherObj.errorObject != null) {
				return false;
			}
		} else if (!errorObject.equals(otherObj.errorObject)) {
			return false;
		}
		if (priority == null) {
			if (otherObj.priority != null) {
				return false;
			}
		} else if (!priority.equals(otherObj.priority)) {
			return false;
		}
		if (reliability == null) {
			if (otherObj.reliability != null) {
				return false;
			}
		} else if (!reliability.equals(otherObj.reliability)) {
			return false;
		}
		return true;
	}

	public static class Encoder extends BACnetEncoder<ReadAttributesObject> {
		private static final short TAG_ATTRIBUTE_ID = 2;
		private static final short TAG_ATTRIBUTE_VALUE = 4;
		private static final short TAG_ERROR = 5;
		private static final short TAG_PRIORITY = 7; // for default value
		private static final short TAG_RELIABILITY = 9; // for default value
		private static final short TAG_ATTRIBUTE_DATATYPE = 10; // for default value
		private static final short TAG_EXTENDED_DISPLAY_DATA = 13;

		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected ReadAttributesObject decodeInternal(BACnetReader reader) throws BACnetException {
			// Wraps the reader so enumerations whose tag may be absent can be read as optional
			// elements.
			OptionalElementReader r = OptionalElementReader.wrap(reader);
			// The attribute id under context tag 2 is read first and unconditionally.
			long attributeId = r.readEnumCS(TAG_ATTRIBUTE_ID);

			BACnetValue attributeValue = null;
			ReadAttributesErrorObject errorObject = null;
			Long priority = null;
			Long reliability = null;
			DisplayDataDetail displayData = null;
			// Stays 0 when the error branch is taken or when neither branch tag follows.
			int attributeDataType = 0;
			// Peeking leaves the tag in the stream so the matching read below consumes it; if
			// neither tag 4 nor tag 5 follows, only the id is decoded and every other field keeps
			// its initial value.
			if (r.peekForTagCS(TAG_ATTRIBUTE_VALUE)) {
				// extract the attribute value information
				attributeValue = r.readAnyCS(TAG_ATTRIBUTE_VALUE);

				// Priority, reliability and data type are read in the same order encodeInternal
				// writes them, because the elements are consumed in sequence.
				priority = r.readOptionalEnumCS(TAG_PRIORITY).getValueOrDefault();
				reliability = r.readOptionalEnumCS(TAG_RELIABILITY).getValueOrDefault();
				// intValue keeps only the low 32 bits of the decoded number.
				attributeDataType = r.readOptionalEnumCS(TAG_ATTRIBUTE_DATATYPE).getValueOrDefault().intValue();

				// Display data is taken only when the next context tag number is 13; otherwise the
				// entry ends after the optional enumerations.
				if (r.peekForTagNumberCS() == TAG_EXTENDED_DISPLAY_DATA) {
					displayData = DisplayDataEncoder.decodeDisplayData(r);
				}
			} else if (r.peekForTagCS(TAG_ERROR)) {
				// Decode the error
				r.readOpenCS(TAG_ERROR);
				// Inside the opening and closing tag 5, class and code are application-tagged
				// enumerations in that order.
				long errorClassId = r.readEnumAP();
				long errorCode = r.readEnumAP();
				r.readCloseCS(TAG_ERROR);

				errorObject = new ReadAttributesErrorObject(errorClassId, errorCode);
			}

			return new ReadAttributesObject(attributeId, attributeValue, priority, reliability, attributeDataType,
					displayData, errorObject);
		}

		@Override
		protected void encodeInternal(ReadAttributesObject value, BACnetWriter writer) {
			OptionalElementWriter w = OptionalElementWriter.wrap(writer);
			w.writeEnumCS(TAG_ATTRIBUTE_ID, value.getAttributeId());
			if (value.getErrorObject() == null) {

				w.writeAnyCS(TAG_ATTRIBUTE_VALUE, value.getAttributeValue());

				// Same order decodeInternal expects: priority, reliability, data type, then
				// display data.
				w.writeOptionalEnumCS(TAG_PRIORITY, value.getPriority());
				w.writeOptionalEnumCS(TAG_RELIABILITY, value.getReliability());
				w.writeOptionalEnumCS(TAG_ATTRIBUTE_DATATYPE, value.getAttributeDataType());

				// Omitted when null; the decoder recognises it by peeking for tag number 13.
				if (value.getDisplayDataDetail() != null) {
					DisplayDataEncoder.encodeDisplayData(value.getDisplayDataDetail(), w);
				}
			} else {
				w.writeOpenCS(TAG_ERROR);
				// Class before code, the order decodeInternal reads them into
				// ReadAttributesErrorObject.
				w.writeEnumAP(value.getErrorObject().getErrorClass());
				w.writeEnumAP(value.getErrorObject().getErrorCode());
				w.writeCloseCS(TAG_ERROR);
			}
		}

	}
}
