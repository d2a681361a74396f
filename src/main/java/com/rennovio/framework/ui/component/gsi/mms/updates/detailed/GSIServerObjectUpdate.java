/*
 * One object's update: a non-empty identifier string and an alarm state number, written as a
 * string followed by an enumerated value. decode reads the two values in the same order encode
 * writes them and passes them through the constructor. An empty identifier on the wire is
 * therefore rejected there.
 */
package com.rennovio.framework.ui.component.gsi.mms.updates.detailed;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class GSIServerObjectUpdate {

	private final String objectFQR;
	private final long alarmState;
	
	/**
	 * The identifier must be non-null and non-empty, while alarmState may be any long, with no
	 * range check.
	 */
	public GSIServerObjectUpdate(String objectFQR, long alarmState) throws IllegalArgumentException {
		if(null==objectFQR||objectFQR.length()==0){
			throw new IllegalArgumentException("Invalid object fqr.");
		}
		this.objectFQR = objectFQR;
		this.alarmState = alarmState;
	}
	
	public void encode(BACnetWriter writer) {
		writer.writeStringAP(objectFQR);
		writer.writeEnumAP(alarmState);
	}

	/**
	 * The read order must mirror encode: string first, then the enumerated value.
	 */
	public static GSIServerObjectUpdate decode(BACnetReader reader) throws BACnetException {
		final String objectFQR = reader.readStringAP();
		final long alarmState = reader.readEnumAP();
		return new GSIServerObjectUpdate(objectFQR, alarmState);
	}

	public String getObjectFQR() {
		return objectFQR;
	}

	public long getAlarmState() {
		return alarmState;
	}
	
	/**
	 * Equal only when both the alarm state and the identifier match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GSIServerObjectUpdate other = (GSIServerObjectUpdate) obj;
		if (alarmState != other.alarmState)
			return false;
		if (objectFQR == null) {
			if (other.objectFQR != null)
				return false;
		} else if (!objectFQR.equals(other.objectFQR))
			return false;
		return true;
	}
	
	
}
