/*
 * Carries either an error or a list of integrations and converts itself to and from a byte array.
 * encode writes the error in a tag 9 bracket when its code is non-zero, and otherwise writes the
 * integration list in a tag 0 bracket. decode peeks for the error bracket first and falls back to
 * reading the list. Each constructor sets one of the two fields and leaves the other null.
 */
package com.rennovio.domain.rapidarchive;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/*
 * Reply carrying either a list of Rapid Archive integrations or an error
*/
public class RapidArchiveMmsReply {
	private static final short TAG_INTEGRATION_LIST = 0;
	private static final short TAG_ERROR = 9;

	/**
	 * These fields are package-private and not final. Each constructor assigns only one of them.
	 */
	BACnetEncodableList<RapidArchiveMmsIntegration> integrations;
	com.rennovio.domain.core.Error error;

	public RapidArchiveMmsReply(final BACnetEncodableList<RapidArchiveMmsIntegration> integrations) {
		this.integrations = integrations;
	}

	public RapidArchiveMmsReply(final com.rennovio.domain.core.Error error) {
		this.error = error;
	}

	public BACnetEncodableList<RapidArchiveMmsIntegration> getIntegrations() {
		return integrations;
	}

	public com.rennovio.domain.core.Error getError() {
		return error;
	}

	public byte[] encode() {
		final BACnetWriter writer = new BACnetWriter();

		// An error with code 0 is not written. Encoding then goes to the integration branch, which
		// calls encode on integrations.
		if ((error != null) && (error.getCode().intValue() != 0)) {
			writer.writeOpenCS(TAG_ERROR);
			// Inside the bracket the code comes before the content, the order decode reads them.
			writer.writeUnsignedAP(error.getCode().intValue());
			writer.writeStringAP(error.getContent());
			writer.writeCloseCS(TAG_ERROR);
			return writer.toArray();
		}

		writer.writeOpenCS(TAG_INTEGRATION_LIST);
		integrations.encode(writer, RapidArchiveMmsIntegration.Encoder.INSTANCE);
		writer.writeCloseCS(TAG_INTEGRATION_LIST);
		return writer.toArray();
	}

	public static RapidArchiveMmsReply decode(final byte[] bytes) throws BACnetException {
		final BACnetReader reader = new BACnetReader(bytes);

		// An error reply is recognised by an opening tag 9 at the start. Anything else is read as
		// an integration list.
		if (reader.peekForOpenCS(TAG_ERROR)) {
			reader.readOpenCS(TAG_ERROR);
			final long code = reader.readUnsignedAP();
			final String content = reader.readStringAP();
			// The unsigned code is cast to int, which keeps only its low 32 bits, so a code of
			// 0x100000005 becomes 5.
			final com.rennovio.domain.core.Error error = new com.rennovio.domain.core.Error(Integer.valueOf((int) code), content);
			return new RapidArchiveMmsReply(error);
		}

		reader.readOpenCS(TAG_INTEGRATION_LIST);
		final BACnetEncodableList<RapidArchiveMmsIntegration> list = BACnetEncodableList.decode(reader, RapidArchiveMmsIntegration.Encoder.INSTANCE);
		return new RapidArchiveMmsReply(list);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((integrations == null) ? 0 : integrations.hashCode());
		result = prime * result + ((error == null) ? 0 : error.hashCode());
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
		RapidArchiveMmsReply other = (RapidArchiveMmsReply) obj;
		if (integrations == null) {
			if (other.integrations != null)
				return false;
		} else if (!integrations.equals(other.integrations))
			return false;
		if (error == null) {
			if (other.error != null)
				return false;
		} else if (!error.equals(other.error))
			return false;
		return true;
	}
}
