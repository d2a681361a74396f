/*
 * Request message carrying a group of device entries; GSIServerDetailedRequestMsgEncoder turns it
 * into bytes and back. The constructor copies the caller's collection into a new ArrayList before
 * wrapping it in a BACnetEncodableList. Because of that copy, later changes to the caller's
 * collection do not reach the message. Equality compares the wrapped lists.
 */
package com.rennovio.framework.ui.component.gsi.mms.requests.detailed;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;

public class GSIServerDetailedRequestMsg {

	private final BACnetEncodableList<GSIServerDeviceInfo> deviceInformationGroup;
	
	/**
	 * Null is refused, but an empty collection is accepted and gives a message whose group has no
	 * entries.
	 */
	public GSIServerDetailedRequestMsg(Collection<GSIServerDeviceInfo> deviceInformationList)
			throws IllegalArgumentException {
		if(null==deviceInformationList){
			throw new IllegalArgumentException("Invalid data in GSIServerDetailedRequestMsg.");
		}
		this.deviceInformationGroup = new BACnetEncodableList<GSIServerDeviceInfo>(
				new ArrayList<GSIServerDeviceInfo>(deviceInformationList));
	}
	
	/**
	 * Parsing and the matching encode both go through the encoder's shared instance, so the two
	 * directions always use the same layout.
	 */
	public static GSIServerDetailedRequestMsg decode(byte[] data) throws BACnetException {
		return GSIServerDetailedRequestMsgEncoder.INSTANCE.decode(data);
	}
	
	public byte[] encode() {
		return GSIServerDetailedRequestMsgEncoder.INSTANCE.encode(this);
	}

	/**
	 * Returns the held list itself; the encoder reads the entries through this getter when
	 * writing.
	 */
	public BACnetEncodableList<GSIServerDeviceInfo> getDeviceInformationGroup() {
		return deviceInformationGroup;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GSIServerDetailedRequestMsg other = (GSIServerDetailedRequestMsg) obj;
		if (deviceInformationGroup == null) {
			if (other.deviceInformationGroup != null)
				return false;
		} else if (!deviceInformationGroup.equals(other.deviceInformationGroup))
			return false;
		return true;
	}
	
	
}
