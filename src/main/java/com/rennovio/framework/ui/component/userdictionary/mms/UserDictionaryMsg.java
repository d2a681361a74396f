package com.rennovio.framework.ui.component.userdictionary.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * This class represents data contained in a Server Side message to get the
 * User-Defined Dictionary enumerated data.
 */
public class UserDictionaryMsg {
	// Some simple constants.
	private static final byte TAG_SET_NAME = 0;
	private static final byte TAG_ARCHIVE_NAME = 1;
	private static final byte TAG_REFERNECE = 2;
	private static final byte TAG_STATUS = 3;
	private static final byte TAG_CUSTOMER_ID = 4;

	private final BACnetEncodableList<EnumEntry> dictionarySet;

	private final long dictionaryId;

	private final boolean twoStateSet;

	private final String setName;
	private final String archiveName;
	private final String customerId;
	/**
	 * Travels under context tag 2. Decode fills it from the reference label field.
	 */
	private final String siteDeviceFQR;

	// Message identifier written into every encoded message.
	private static final long OID = 65535L;

	/**
	 * Constructor requires full specification of the dictionary entries. Some
	 * items are optional.
	 * 
	 * @param dictionarySet
	 * @param dictionaryId
	 * @param twoStateSet
	 * @param setName
	 * @param archiveName
	 * @param customerId
	 * @param siteDeviceFQR
	 */
	public UserDictionaryMsg(BACnetEncodableList<EnumEntry> dictionarySet,
			final long dictionaryId, final boolean twoStateSet,
			final String setName, final String archiveName,
			final String customerId, final String siteDeviceFQR)
			throws IllegalArgumentException {

		// Only the set is required. Any string may be null and is then left out of the encoding.
		if (dictionarySet == null) {
			throw new IllegalArgumentException();
		}

		this.dictionarySet = dictionarySet;
		this.dictionaryId = dictionaryId;
		this.twoStateSet = twoStateSet;
		this.setName = setName;
		this.archiveName = archiveName;
		this.customerId = customerId;
		this.siteDeviceFQR = siteDeviceFQR;
	}

	/**
	 * @return the dictionarySet
	 */
	public BACnetEncodableList<EnumEntry> getDictionarySet() {
		return dictionarySet;
	}

	/**
	 * @return the dictionaryId
	 */
	public long getDictionaryId() {
		return dictionaryId;
	}

	/**
	 * @return the twoStateSet
	 */
	public boolean isTwoStateSet() {
		return twoStateSet;
	}

	/**
	 * @return the setName
	 */
	public String getSetName() {
		return setName;
	}

	/**
	 * @return the archiveName
	 */
	public String getArchiveName() {
		return archiveName;
	}

	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return customerId;
	}

	/**
	 * @return String representing the FQR of the device that applies to this
	 *         dictionary.
	 */
	public String getSiteDeviceFQR() {
		return siteDeviceFQR;
	}

	/**
	 * @return OID value for the MSG protocol.
	 */
	public long getOID() {
		return OID;
	}

	/**
	 * Decodes a UserDictionaryMsg from the passed BACnet payload.
	 * 
	 * @param payload
	 * @return UserDictionaryMsg
	 */
	public static UserDictionaryMsg decode(byte[] payload)
			throws BACnetException {
		// Field order mirrors encode(): count, dictionary id, OID, two-state boolean, then
		// optional tagged strings in ascending tag order 0, 1, 2, 4, then the entries.
		BACnetReader reader = new BACnetReader(payload);

		// Get the number of elements in the array
		// TODO validate this against the size of the array we find later.
		reader.readUnsignedAP();

		// Get the dictionary ID.
		long id = reader.readEnumAP();

		// And get the dictionary OID.
		// TODO validate this value?
		reader.readUnsignedAP();

		// Read the two state set boolean
		boolean latest = reader.readBooleanAP();

		// Optional strings, null unless present in the message.
		String setName = null;
		String archiveName = null;
		String referenceLabel = null;
		String customerId = null;

		// If we get a tag == 0, then we have a set name.
		if (reader.peekForTagNumberCS() == 0) {
			// Each optional string is read only when the next context tag matches, so an absent
			// field stays null. The checks must run in the same ascending order the writer uses,
			// or a present field would be left unread in front of the entries.
			setName = reader.readStringCS(TAG_SET_NAME);
		}
		// If we find anything else besides a tag == 1, there is no Archive
		// name.
		if (reader.peekForTagNumberCS() == 1) {
			archiveName = reader.readStringCS(TAG_ARCHIVE_NAME);
		}
		// If we find anything else besides a tag == 2, there is no Reference
		// Label.
		if (reader.peekForTagNumberCS() == 2) {
			referenceLabel = reader.readStringCS(TAG_REFERNECE);
		}
		// If we find anything else besides a tag == 4, there is no Customer Id.
		if (reader.peekForTagNumberCS() == 4) {
			customerId = reader.readStringCS(TAG_CUSTOMER_ID);
		}

		// Read all the dictionary entries in this message.
		BACnetEncodableList<EnumEntry> dictionarySet = BACnetEncodableList
				.decode(reader, EnumEntry.Encoder.INSTANCE);

		// Create message.
		UserDictionaryMsg msg = new UserDictionaryMsg(dictionarySet, id, latest,
				setName, archiveName, customerId, referenceLabel);
		// The reference label arrives as the siteDeviceFQR constructor argument.
		return msg;
	}

	/**
	 * Encodes the UserDefinedMsg into a stream of bytes which can be sent over
	 * a network connection.
	 * 
	 * @return Raw bytes of the request for a object
	 */
	public byte[] encode() {
		// Create the writer and write the contents.
		BACnetWriter writer = new BACnetWriter();

		// Write the length of the list
		writer.writeUnsignedAP(dictionarySet.size());

		// Write the selected dictionary ID.
		writer.writeEnumAP(this.dictionaryId);

		// Write the dictionary message identifier
		writer.writeUnsignedAP(OID);

		// Write the boolean state of the 2 state set.
		writer.writeBooleanAP(twoStateSet);

		// CS 0 - Write the set name.
		if (setName != null) {
			// A null string is omitted entirely, not written empty, which is what lets decode's
			// tag peek leave it null.
			writer.writeStringCS(TAG_SET_NAME, setName);
		}

		// CS 1 - Write the archive name
		if (archiveName != null) {
			writer.writeStringCS(TAG_ARCHIVE_NAME, archiveName);
		}

		// CS 2 - Write the reference label.
		if (siteDeviceFQR != null) {
			// siteDeviceFQR is written under the reference tag, which is how decode maps it back.
			writer.writeStringCS(TAG_REFERNECE, siteDeviceFQR);
		}

		// CS 4- Write the customer ID.
		if (customerId != null) {
			writer.writeStringCS(TAG_CUSTOMER_ID, customerId);
		}

		// Write the entire payload of data.
		dictionarySet.encode(writer, EnumEntry.Encoder.INSTANCE);

		// Return the data to the caller as an Octet buffer.
		return writer.toArray();
	}

	@Override
	public int hashCode() {
		int result = 1;
		// hashCode and equals cover the same seven fields, so equal messages hash alike. OID is
		// constant and not included.
		result = 31 * result
				+ ((archiveName == null) ? 0 : archiveName.hashCode());
		result = 31 * result
				+ ((customerId == null) ? 0 : customerId.hashCode());
		result = 31 * result
				+ ((siteDeviceFQR == null) ? 0 : siteDeviceFQR.hashCode());
		result = 31 * result + (int) (dictionaryId ^ (dictionaryId >>> 32));
		result = 31 * result
				+ ((dictionarySet == null) ? 0 : dictionarySet.hashCode());
		result = 31 * result + ((setName == null) ? 0 : setName.hashCode());
		result = 31 * result + (twoStateSet ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so an instance of a subclass can compare equal, unlike EnumEntry which
		// requires the exact class.
		if (!(obj instanceof UserDictionaryMsg))
			return false;
		UserDictionaryMsg other = (UserDictionaryMsg) obj;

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

		if (siteDeviceFQR == null) {
			if (other.siteDeviceFQR != null)
				return false;
		} else if (!siteDeviceFQR.equals(other.siteDeviceFQR))
			return false;

		if (dictionaryId != other.dictionaryId)
			return false;

		if (dictionarySet == null) {
			if (other.dictionarySet != null)
				return false;
		} else if (!dictionarySet.equals(other.dictionarySet))
			return false;

		if (setName == null) {
			if (other.setName != null)
				return false;
		} else if (!setName.equals(other.setName))
			return false;

		if (twoStateSet != other.twoStateSet)
			return false;
		return true;
	}
}
