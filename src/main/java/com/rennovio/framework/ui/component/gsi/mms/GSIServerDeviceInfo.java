/*
 * Holds a device host name and an unsigned index, and converts them to and from the BACnet wire
 * form through one shared encoder. The static decode and the instance encode both hand off to
 * Encoder.INSTANCE. That encoder writes the string first and the unsigned value second, and it
 * reads them back in that same order. The request and update messages reuse it for each of their
 * device entries.
 */
package com.rennovio.framework.ui.component.gsi.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class GSIServerDeviceInfo {

	private final String deviceHostName;
	private final long alsDeviceIndex;
	
	/**
	 * A null or empty host name is refused, so every instance holds a non-empty name, decoded ones
	 * included; the index is taken as given, with no range check.
	 */
	public GSIServerDeviceInfo(String deviceHostName, long alsDeviceIndex)
			throws IllegalArgumentException {
		if(null==deviceHostName||deviceHostName.length()==0){
			throw new IllegalArgumentException("Invalid data in GSIServerDeviceInfo.");
		}
		this.deviceHostName = deviceHostName;
		this.alsDeviceIndex = alsDeviceIndex;
	}

	/**
	 * An empty name read from the wire is refused by the constructor, so it surfaces as
	 * IllegalArgumentException rather than BACnetException.
	 */
	public static GSIServerDeviceInfo decode(BACnetReader reader) throws BACnetException {
		return Encoder.INSTANCE.decode(reader);
	}
	
	public void encode(BACnetWriter writer) {
		Encoder.INSTANCE.encode(this, writer);
	}
	
	public long getAlsDeviceIndex() {
		return alsDeviceIndex;
	}

	public String getDeviceHostName() {
		return deviceHostName;
	}
	
	/**
	 * Two entries are equal only when both the index and the host name match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GSIServerDeviceInfo other = (GSIServerDeviceInfo) obj;
		if (alsDeviceIndex != other.alsDeviceIndex)
			return false;
		if (deviceHostName == null) {
			if (other.deviceHostName != null)
				return false;
		} else if (!deviceHostName.equals(other.deviceHostName))
			return false;
		return true;
	}

	public static class Encoder extends BACnetEncoder<GSIServerDeviceInfo>  {
		
		public static final Encoder INSTANCE = new Encoder();

		@Override
		public GSIServerDeviceInfo decodeInternal(BACnetReader reader) throws BACnetException {
			final String deviceHostName = reader.readStringAP();
			final long alsDeviceIndex = reader.readUnsignedAP();
			return new GSIServerDeviceInfo(deviceHostName, alsDeviceIndex);
		}

		@Override
		public void encodeInternal(GSIServerDeviceInfo item, BACnetWriter writer) {
			writer.writeStringAP(item.deviceHostName);
			writer.writeUnsignedAP(item.alsDeviceIndex);
		}
	}
	
}
