/*
 * Groups the attribute results read for one object reference, with an optional destination object
 * identifier, and frames them for BACnet. The nested Encoder writes the reference under context
 * tag 0, then an opening tag 1 holding the optional identifier under tag 0 and a second opening
 * tag 1 around the ReadAttributesObject entries, and closes both. Equality and hash code cover all
 * three fields.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.ObjectIdentifier;

import java.util.List;

public class ReadAttributesResponseObject {
	private final String reference;
	/**
	 * Null when the decoded data had no tag 0 inside the outer opening tag; the encoder then
	 * writes no identifier.
	 */
	private final ObjectIdentifier destinationObject;
	private final BACnetEncodableList<ReadAttributesObject> list;

	public ReadAttributesResponseObject(String reference, ObjectIdentifier destinationObject,
			List<ReadAttributesObject> list) {
		this.reference = reference;
		this.destinationObject = destinationObject;
		// Wrapped in a new BACnetEncodableList so the list can encode itself with
		// ReadAttributesObject.Encoder.
		this.list = new BACnetEncodableList<>(list);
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
		ReadAttributesResponseObject otherObj = (ReadAttributesResponseObject) other;
		if (reference == null) {
			if (otherObj.reference != null) {
				return false;
			}
		} else if (!reference.equals(otherObj.reference)) {
			return false;
		}
		if (destinationObject == null) {
			if (otherObj.destinationObject != null) {
				return false;
			}
		} else if (!destinationObject.equals(otherObj.destinationObject)) {
			return false;
		}
		if (list == null) {
			if (otherObj.list != null) {
				return false;
			}
		} else if (!list.equals(otherObj.list)) {
			return false;
		}
		return true;
	}

	/**
	 * Private, yet the nested Encoder can call it because a nested class shares access to private
	 * members.
	 */
	private ObjectIdentifier getDestinationObject() {
		return destinationObject;
	}

	public String getReference() {
		return reference;
	}

	public BACnetEncodableList<ReadAttributesObject> getList() {
		return list;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		result = prime * result + ((destinationObject == null) ? 0 : destinationObject.hashCode());
		result = prime * result + ((list == null) ? 0 : list.hashCode());
		return result;
	}

	public static class Encoder extends BACnetEncoder<ReadAttributesResponseObject> {

		public static final Encoder INSTANCE = new Encoder();
		private static final short TAG_REFERENCE = 0;
		private static final short TAG_OPEN_DESTINATION = 1;
		/**
		 * Same number as TAG_REFERENCE; this one sits inside opening tag 1, so position tells the
		 * two apart.
		 */
		private static final short TAG_DESTINATION = 0;
		private static final short TAG_OPEN = 1;
		/**
		 * TAG_OPEN and TAG_CLOSE are both 1, so the inner and outer tag-1 pairs share a number and
		 * either constant may close first without changing the bytes.
		 */
		private static final short TAG_CLOSE = 1;

		@Override
		protected ReadAttributesResponseObject decodeInternal(BACnetReader reader) throws BACnetException {
			ObjectIdentifier oi = null;

			String reference = reader.readStringCS(TAG_REFERENCE);
			reader.readOpenCS(TAG_OPEN_DESTINATION);
			// Peeking means an absent identifier leaves the next tag, the inner opening 1, for the
			// read below.
			if (reader.peekForTagCS(TAG_DESTINATION)) {
				oi = reader.readObjectIdentifierCS(TAG_DESTINATION);
			}

			reader.readOpenCS(TAG_OPEN);
			// Entries are decoded between the inner opening and closing tag 1, each through
			// ReadAttributesObject.Encoder.
			BACnetEncodableList<ReadAttributesObject> l =
					BACnetEncodableList.decode(reader, ReadAttributesObject.Encoder.INSTANCE);
			reader.readCloseCS(TAG_OPEN);
			reader.readCloseCS(TAG_CLOSE);
			return new ReadAttributesResponseObject(reference, oi, l);
		}

		@Override
		protected void encodeInternal(ReadAttributesResponseObject value, BACnetWriter writer) {
			writer.writeStringCS(TAG_REFERENCE, value.getReference());
			writer.writeOpenCS(TAG_OPEN_DESTINATION);
			if (value.getDestinationObject() != null) {
				writer.writeObjectIdentifierCS(TAG_DESTINATION, value.getDestinationObject());
			}

			writer.writeOpenCS(TAG_OPEN);
			value.list.encode(writer, ReadAttributesObject.Encoder.INSTANCE);
			writer.writeCloseCS(TAG_CLOSE);
			writer.writeCloseCS(TAG_OPEN);
		}

	}

}
