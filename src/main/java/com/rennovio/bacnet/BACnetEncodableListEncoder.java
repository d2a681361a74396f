package com.rennovio.bacnet;

import java.util.ArrayList;
import java.util.List;

/**
 * An encoder of a sequence of items expressed by the rendering of the given forEachItem.
 */
public class BACnetEncodableListEncoder<T> extends BACnetEncoder<BACnetEncodableList<T>> {
	private final BACnetEncoder<T> elementEncoder;

	public BACnetEncodableListEncoder(BACnetEncoder<T> forEachItem) {
		elementEncoder = forEachItem;
	}

	@Override
	public BACnetEncodableList<T> decodeInternal(BACnetReader buffer) throws BACnetException {
		List<T> values = new ArrayList<T>();
		
		// read items until the stream ends or a closing context tag follows
		while (!buffer.endOfStream() && !buffer.peekForCloseCS(buffer.peekForTagNumberCS())) {
			values.add(elementEncoder.decode(buffer));
		}
		// The list is wrapped without a copy, and the ArrayList stays growable.
		return BACnetEncodableList.wrap(values);
	}

	@Override
	public void encodeInternal(BACnetEncodableList<T> toWrite, BACnetWriter buffer) {
		for (T each : toWrite) {
			elementEncoder.encode(each, buffer);
		}
	}
}
