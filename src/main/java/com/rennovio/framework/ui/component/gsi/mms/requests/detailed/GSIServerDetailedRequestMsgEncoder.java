/*
 * Converts GSIServerDetailedRequestMsg to and from bytes. The device list is bracketed by an
 * opening and a closing tag numbered TAG_DEVICE_INFO, and each entry is handled by
 * GSIServerDeviceInfo.Encoder. Decoding reads the opening tag, the list and the closing tag in
 * exactly the order encoding writes them.
 */
package com.rennovio.framework.ui.component.gsi.mms.requests.detailed;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;

public class GSIServerDetailedRequestMsgEncoder extends BACnetEncoder<GSIServerDetailedRequestMsg>{

	public static final GSIServerDetailedRequestMsgEncoder INSTANCE = new GSIServerDetailedRequestMsgEncoder();
	
	/**
	 * One constant serves both directions, so the tag written on encode is the one expected on
	 * decode.
	 */
	private static final short TAG_DEVICE_INFO = 0;
	
	@Override
	public GSIServerDetailedRequestMsg decodeInternal(BACnetReader reader) throws BACnetException {
		reader.readOpenCS(TAG_DEVICE_INFO);
		// The list decoder is given the per-device encoder, so each element is read as a host name
		// followed by an unsigned index.
		final BACnetEncodableList<GSIServerDeviceInfo> deviceInformationList = BACnetEncodableList.decode(
				reader, GSIServerDeviceInfo.Encoder.INSTANCE);
		reader.readCloseCS(TAG_DEVICE_INFO);
		
		return new GSIServerDetailedRequestMsg(deviceInformationList);
	}

	@Override
	public void encodeInternal(GSIServerDetailedRequestMsg item, BACnetWriter writer) {
		writer.writeOpenCS(TAG_DEVICE_INFO);
		item.getDeviceInformationGroup().encode(writer, GSIServerDeviceInfo.Encoder.INSTANCE);
		writer.writeCloseCS(TAG_DEVICE_INFO);
	}

	
}
