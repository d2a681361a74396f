/*
 * Models a read-attributes response as an encodable list of ReadAttributesResponseObject groups.
 * The nested Encoder turns the whole list to and from BACnet bytes by handing each element to
 * ReadAttributesResponseObject.Encoder, and ReadAttributesResponseBACnetPayload uses its INSTANCE
 * for that. Equality and hash code depend only on that list.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class ReadAttributeResponse {

	private final BACnetEncodableList<ReadAttributesResponseObject> list;

	/**
	 * The given list is wrapped in a new BACnetEncodableList, which lets decodeInternal pass its
	 * decoded list straight in.
	 */
	public ReadAttributeResponse(List<ReadAttributesResponseObject> responseObjectList) {
		this.list = new BACnetEncodableList<>(responseObjectList);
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
		ReadAttributeResponse otherObj = (ReadAttributeResponse) other;
		if (list == null) {
			if (otherObj.list != null) {
				return false;
			}
		} else if (!list.equals(otherObj.list)) {
			return false;
		}
		return true;
	}

	public BACnetEncodableList<ReadAttributesResponseObject> getList() {
		return list;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((list == null) ? 0 : list.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<ReadAttributeResponse> {

		/**
		 * Shared encoder instance through which both encoding and decoding of the response go.
		 */
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected ReadAttributeResponse decodeInternal(BACnetReader reader) throws BACnetException {
			BACnetEncodableList<ReadAttributesResponseObject> l =
					BACnetEncodableList.decode(reader, ReadAttributesResponseObject.Encoder.INSTANCE);
			return new ReadAttributeResponse(l);
		}

		@Override
		protected void encodeInternal(ReadAttributeResponse value, BACnetWriter writer) {
			value.getList().encode(writer, ReadAttributesResponseObject.Encoder.INSTANCE);
		}

	}
}
