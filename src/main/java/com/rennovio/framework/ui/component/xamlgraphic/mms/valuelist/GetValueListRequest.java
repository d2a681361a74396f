/*
 * Asks for the value list of one enumeration set, identified by an int id, with a nested Encoder
 * that writes and reads that id as a single signed application integer.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.valuelist;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class GetValueListRequest {
	private final int enumSetID;

	/**
	 * No range check: negative ids are accepted and encoded unchanged, unlike
	 * createDescriptionResponse, which rejects them.
	 */
	public GetValueListRequest(final int enumSetID) {
		super();
		this.enumSetID = enumSetID;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final GetValueListRequest other = (GetValueListRequest) obj;
		if (enumSetID != other.enumSetID) {
			return false;
		}
		return true;
	}

	public int getEnumSetID() {
		return enumSetID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 + enumSetID; for id 5 it is 36.
		result = prime * result + enumSetID;
		return result;
	}

	public static class Encoder extends BACnetEncoder<GetValueListRequest> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		protected GetValueListRequest decodeInternal(final BACnetReader reader) throws BACnetException {
			final int setId = reader.readSignedAP();
			return new GetValueListRequest(setId);
		}

		@Override
		protected void encodeInternal(final GetValueListRequest request, final BACnetWriter writer) {
			writer.writeSignedAP(request.enumSetID);
		}
	}
}
