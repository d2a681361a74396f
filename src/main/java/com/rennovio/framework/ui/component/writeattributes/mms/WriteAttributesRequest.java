/*
 * Holds one request to write attributes of several objects, with user, role and audit flag plus
 * optional signature, annotation, archive and customer values, and serializes it to BACnet through
 * the nested Encoder. Encoding writes user id, role and audit as application-tagged values, then
 * each optional section under its own context tag, and finally the object list inside context tag
 * 8. Decoding reads the same sequence, peeking at the next context tag to decide whether each
 * optional section is present. The two methods must keep the same field order, because the reader
 * consumes values positionally.
 */
package com.rennovio.framework.ui.component.writeattributes.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * Request to write attributes of a list of objects, with an optional signature, annotation text, archive name and
 * customer id. Empty strings for the optional fields are stored as null.
 */
public class WriteAttributesRequest {
	private final String userId;
	private final long role;
	private final Boolean audit;
	private final String signatureName;
	private final String signatureReason;
	private final String annotationText;
	private final String archiveName;
	private final String customerId;
	private final BACnetEncodableList<WriteAttributesObject> objects;

	public WriteAttributesRequest(String userId, long role, Boolean audit, String signatureName, String signatureReason,
			String annotationText, String archiveName, String customerId, List<WriteAttributesObject> objects) {

		this.userId = userId;
		this.role = role;
		this.audit = audit;
		// Turning "" into null means a request built with "" and one built with null compare equal
		// and hash alike, and the encoder omits the section in both cases.
		this.signatureName = "".equals(signatureName) ? null : signatureName;
		this.signatureReason = "".equals(signatureReason) ? null : signatureReason;
		this.annotationText = "".equals(annotationText) ? null : annotationText;
		this.archiveName = "".equals(archiveName) ? null : archiveName;
		this.customerId = "".equals(customerId) ? null : customerId;

		// A null list becomes an empty list, so getObjects never returns null and the encoder can
		// always write the object list without a null check.
		if (objects == null) {
			this.objects = new BACnetEncodableList<>();
		} else {
			this.objects = new BACnetEncodableList<>(objects);
		}
	}

	public BACnetEncoder<WriteAttributesRequest> getEncoder() {
		return Encoder.INSTANCE;
	}

	public String getUserId() {
		return userId;
	}

	public long getUserRole() {
		return role;
	}

	public Boolean getAudit() {
		return audit;
	}

	public String getSignatureName() {
		return signatureName;
	}

	public String getSignatureReason() {
		return signatureReason;
	}

	public String getAnnotationText() {
		return annotationText;
	}

	public String getArchiveName() {
		return archiveName;
	}

	public String getCustomerId() {
		return customerId;
	}

	public BACnetEncodableList<WriteAttributesObject> getObjects() {
		return objects;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((annotationText == null) ? 0 : annotationText.hashCode());
		result = prime * result + ((archiveName == null) ? 0 : archiveName.hashCode());
		result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
		result = prime * result + ((audit == null) ? 0 : audit.hashCode());
		result = prime * result + ((objects == null) ? 0 : objects.hashCode());
		// Folds the 64-bit role into an int by XOR-ing its high and low 32-bit halves, the same
		// result Long.hashCode gives.
		result = prime * result + (int) (role ^ (role >>> 32));
		result = prime * result + ((signatureName == null) ? 0 : signatureName.hashCode());
		result = prime * result + ((signatureReason == null) ? 0 : signatureReason.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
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
		WriteAttributesRequest other = (WriteAttributesRequest) obj;
		if (annotationText == null) {
			if (other.annotationText != null)
				return false;
		} else if (!annotationText.equals(other.annotationText))
			return false;
		if (archiveName == null) {
			if (other.archiveName != null)
				return false;
		} else if (!archiveName.equals(other.archiveName))
			return false;
		if (customerId == null) {
			if (other.customerId != null)
				return false;
		} else if (!customerId.equals(other.customerId))
			return false;
		if (audit == null) {
			if (other.audit != null)
				return false;
		} else if (!audit.equals(other.audit))
			return false;
		if (objects == null) {
			if (other.objects != null)
				return false;
		} else if (!objects.equals(other.objects))
			return false;
		if (role != other.role)
			return false;
		if (signatureName == null) {
			if (other.signatureName != null)
				return false;
		} else if (!signatureName.equals(other.signatureName))
			return false;
		if (signatureReason == null) {
			if (other.signatureReason != null)
				return false;
		} else if (!signatureReason.equals(other.signatureReason))
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	};

	/**
	 * Has no per-message state, so the single INSTANCE returned by getEncoder is shared by every
	 * request.
	 */
	public static class Encoder extends BACnetEncoder<WriteAttributesRequest> {
		public static final Encoder INSTANCE = new Encoder();

		/**
		 * Context tag numbers that the decoder on the other side must recognize; decodeInternal
		 * checks the optional tags in the order 4, 5, 6, 9, and tag 8 is then required.
		 */
		private static final short TAG_SIGNATURE = 4;
		private static final short TAG_ANNOTATION_TEXT = 5;
		private static final short TAG_ARCHIVE_NAME = 6;
		private static final short TAG_OBJECTS_LIST = 8;
		private static final short TAG_CUSTOMER_ID = 9;

		@Override
		public void encodeInternal(WriteAttributesRequest message, BACnetWriter writer) {

			writer.writeStringAP(message.userId);
			writer.writeEnumAP(message.role);
			writer.writeBooleanAP(message.audit);

			// The signature block is written when at least one part is non-empty, and both strings
			// are always written inside it, because decodeInternal reads exactly two strings
			// between the open and close tags. For example, a name of "Op" with a null reason
			// still produces open 4, "Op", the encoding of null, close 4.
			if (!stringIsNullOrEmpty(message.signatureName) || !stringIsNullOrEmpty(message.signatureReason)) {
				writer.writeOpenCS(TAG_SIGNATURE);
				writer.writeStringAP(message.signatureName);
				writer.writeStringAP(message.signatureReason);
				writer.writeCloseCS(TAG_SIGNATURE);
			}

			if (!stringIsNullOrEmpty(message.annotationText)) {
				writer.writeStringCS(TAG_ANNOTATION_TEXT, message.annotationText);
			}

			if (!stringIsNullOrEmpty(message.archiveName)) {
				writer.writeStringCS(TAG_ARCHIVE_NAME, message.archiveName);
			}

			if (!stringIsNullOrEmpty(message.customerId)) {
				writer.writeStringCS(TAG_CUSTOMER_ID, message.customerId);
			}

			// The list is always wrapped in open/close tag 8, even when it is empty, because
			// decodeInternal requires that tag unconditionally.
			writer.writeOpenCS(TAG_OBJECTS_LIST);
			message.objects.encode(writer, WriteAttributesObject.Encoder.INSTANCE);
			writer.writeCloseCS(TAG_OBJECTS_LIST);
		}

		/**
		 * Works as a second guard next to the constructor's normalization, since fields are
		 * accessed directly here.
		 */
		private static boolean stringIsNullOrEmpty(String value) {
			if (value == null) {
				return true;
			} else {
				return value.isEmpty();
			}
		}

		@Override
		public WriteAttributesRequest decodeInternal(BACnetReader reader) throws BACnetException {
			String userId = reader.readStringAP();
			long userRole = reader.readEnumAP();
			Boolean audit = reader.readBooleanAP();
			String signatureName = null;
			String signatureReason = null;
			String annotationText = null;
			String archiveName = null;
			String customerId = null;

			// Each optional field is read only if the next context tag matches its number. A
			// section that arrives out of this order is not consumed at this point, and the
			// required readOpenCS for tag 8 then meets it instead.
			if (reader.peekForTagNumberCS() == TAG_SIGNATURE) {
				reader.readOpenCS(TAG_SIGNATURE);
				signatureName = reader.readStringAP();
				signatureReason = reader.readStringAP();
				reader.readCloseCS(TAG_SIGNATURE);
			}

			if (reader.peekForTagNumberCS() == TAG_ANNOTATION_TEXT) {
				annotationText = reader.readStringCS(TAG_ANNOTATION_TEXT);
			}

			if (reader.peekForTagNumberCS() == TAG_ARCHIVE_NAME) {
				archiveName = reader.readStringCS(TAG_ARCHIVE_NAME);
			}

			if (reader.peekForTagNumberCS() == TAG_CUSTOMER_ID) {
				customerId = reader.readStringCS(TAG_CUSTOMER_ID);
			}

			reader.readOpenCS(TAG_OBJECTS_LIST);
			BACnetEncodableList<WriteAttributesObject> objects = BACnetEncodableList.decode(reader,
					WriteAttributesObject.Encoder.INSTANCE);
			reader.readCloseCS(TAG_OBJECTS_LIST);

			// Going through the constructor reapplies the empty-to-null rule and copies the
			// decoded list into a new BACnetEncodableList.
			return new WriteAttributesRequest(userId, userRole, audit, signatureName, signatureReason, annotationText,
					archiveName, customerId, objects);
		}
	}
}
