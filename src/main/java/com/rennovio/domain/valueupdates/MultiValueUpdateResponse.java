/*
 * Holds a list of value-update details and converts it to and from BACnet bytes through the nested
 * Encoder. That Encoder hands each element to ValueUpdateEncoder.Encoder. Equality and hash code
 * depend only on the list.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class MultiValueUpdateResponse {

    private final BACnetEncodableList<ValueUpdateDetail> list;

    public MultiValueUpdateResponse(List<ValueUpdateDetail> listIn) {
	// The incoming list is wrapped in a BACnetEncodableList so that encodeInternal can call encode
	// on it directly.
	list = new BACnetEncodableList<ValueUpdateDetail>(listIn);
    }

    public BACnetEncodableList<ValueUpdateDetail> getList() {
	return list;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	MultiValueUpdateResponse other = (MultiValueUpdateResponse) obj;
	if (list == null) {
	    if (other.list != null) {
		return false;
	    }
	} else if (!list.equals(other.list)) {
	    return false;
	}
	return true;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((list == null) ? 0 : list.hashCode());
	return result;
    }

    public static class Encoder extends
	    BACnetEncoder<MultiValueUpdateResponse> {
	/**
	 * Shared instance, which MultiValueUpdateResponsePayload passes to its BACnetPayload base.
	 */
	public final static MultiValueUpdateResponse.Encoder INSTANCE = new MultiValueUpdateResponse.Encoder();

	@Override
	protected MultiValueUpdateResponse decodeInternal(BACnetReader reader)
		throws BACnetException {
	    // Reads the element list from the reader, decoding each entry with ValueUpdateEncoder, and
	    // then wraps it in a new response.
	    BACnetEncodableList<ValueUpdateDetail> list = BACnetEncodableList
		    .decode(reader, ValueUpdateEncoder.Encoder.INSTANCE);

	    return new MultiValueUpdateResponse(list);
	}

	@Override
	protected void encodeInternal(MultiValueUpdateResponse obj,
		BACnetWriter writer) {
	    // Uses the same element encoder as decodeInternal, so both directions read and write
	    // entries the same way.
	    obj.getList().encode(writer, ValueUpdateEncoder.Encoder.INSTANCE);
	}
    }
}
