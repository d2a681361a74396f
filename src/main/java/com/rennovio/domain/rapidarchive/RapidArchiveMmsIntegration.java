/*
 * Represents an integration with its reference, user name, class fields and controller list, and
 * converts it to and from the tagged stream. The nested Encoder writes the four scalar fields
 * unconditionally, then brackets the controller list in context tag 1. It hands each list element
 * to RapidArchiveMmsController.Encoder.INSTANCE. Decoding reads the same items back in the same
 * order, and equals and hashCode cover all five fields.
 */
package com.rennovio.domain.rapidarchive;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/*
 * The representation of an integration and its controllers for Rapid Archive
 */
public class RapidArchiveMmsIntegration {
	/**
	 * This tag number opens and closes the controller list, and encoder and decoder must use the
	 * same value.
	 */
	private static final short TAG_CONTROLLER_LIST = 1;

	private final String reference;
	private final String userName;
	private final long classId;
	private final String classVersion;
	/**
	 * Stored as given, so equality and hashing rely on BACnetEncodableList's own equals and
	 * hashCode.
	 */
	private final BACnetEncodableList<RapidArchiveMmsController> controllers;

	public RapidArchiveMmsIntegration(
			final String reference,
			final String userName,
			final long classId,
			final String classVersion,
			final BACnetEncodableList<RapidArchiveMmsController> controllers) {
		this.reference = reference;
		this.userName = userName;
		this.classId = classId;
		this.classVersion = classVersion;
		this.controllers = controllers;
	}

	public String getReference() {
		return reference;
	}

	public String getUserName() {
		return userName;
	}

	public long getClassId() {
		return classId;
	}

	public String getClassVersion() {
		return classVersion;
	}

	public BACnetEncodableList<RapidArchiveMmsController> getControllers() {
		return controllers;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same 31-multiplier scheme as the controller, with classId folded by XOR of its
		// two 32-bit halves.
		result = prime * result + (int) (classId ^ (classId >>> 32));
		result = prime * result + ((classVersion == null) ? 0 : classVersion.hashCode());
		result = prime * result + ((controllers == null) ? 0 : controllers.hashCode());
		result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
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
		RapidArchiveMmsIntegration other = (RapidArchiveMmsIntegration) obj;
		if (classId != other.classId)
			return false;
		if (classVersion == null) {
			if (other.classVersion != null)
				return false;
		} else if (!classVersion.equals(other.classVersion))
			return false;
		if (controllers == null) {
			if (other.controllers != null)
				return false;
		} else if (!controllers.equals(other.controllers))
			return false;
		if (reference == null) {
			if (other.reference != null)
				return false;
		} else if (!reference.equals(other.reference))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		return true;
	}

	public static RapidArchiveMmsIntegration decode(BACnetReader reader) throws BACnetException {
		return Encoder.INSTANCE.decode(reader);
	}

	public void encode(BACnetWriter writer) {
		Encoder.INSTANCE.encode(this, writer);
	}

	public static class Encoder extends BACnetEncoder<RapidArchiveMmsIntegration> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		public RapidArchiveMmsIntegration decodeInternal(BACnetReader reader) throws BACnetException {
			final String reference = reader.readStringAP();
			final String userName = reader.readStringAP();
			final Long classId = reader.readEnumAP();
			final String classVersion = reader.readStringAP();
			// The list brackets are mandatory here, unlike the controller's optional equipment
			// list, because encodeInternal always writes them.
			reader.readOpenCS(TAG_CONTROLLER_LIST);
			// Each element is decoded by the shared controller codec.
			final BACnetEncodableList<RapidArchiveMmsController> controllers = BACnetEncodableList.decode(reader, RapidArchiveMmsController.Encoder.INSTANCE);
			reader.readCloseCS(TAG_CONTROLLER_LIST);

			return new RapidArchiveMmsIntegration(reference, userName, classId, classVersion, controllers);
		}

		@Override
		public void encodeInternal(RapidArchiveMmsIntegration obj, BACnetWriter writer) {
			writer.writeStringAP(obj.getReference());
			writer.writeStringAP(obj.getUserName());
			writer.writeEnumAP(obj.getClassId());
			writer.writeStringAP(obj.getClassVersion());
			// encode is called on getControllers directly, so an integration built with a null
			// controller list cannot be encoded.
			writer.writeOpenCS(TAG_CONTROLLER_LIST);
			obj.getControllers().encode(writer, RapidArchiveMmsController.Encoder.INSTANCE);
			writer.writeCloseCS(TAG_CONTROLLER_LIST);
		}
	}
}
