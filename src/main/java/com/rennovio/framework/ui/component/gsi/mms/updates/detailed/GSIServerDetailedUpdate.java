/*
 * One device's part of a detailed update: its device info followed by any number of per-object
 * updates. encode writes the device info, then an opening tag 1, then each object update in list
 * order, then a closing tag 1. decode reads in that same order and stops when it reaches the
 * closing tag. The list is copied both on construction and on every call to getObjectUpdates, so
 * the held list cannot be changed from outside.
 */
package com.rennovio.framework.ui.component.gsi.mms.updates.detailed;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;

public class GSIServerDetailedUpdate {

	private final GSIServerDeviceInfo deviceInfo;
	private final ArrayList<GSIServerObjectUpdate> objectUpdates;
	/**
	 * Tag 1 sets this inner list apart from the tag 0 that the enclosing message wraps around its
	 * entries.
	 */
	private static final short TAG_OBJECT_INFO = 1;
	
	public GSIServerDetailedUpdate(GSIServerDeviceInfo deviceInfo,
			Collection<GSIServerObjectUpdate> objectUpdates) throws IllegalArgumentException {
		// Both arguments must be non-null; an empty update list is allowed and encodes as an
		// opening tag followed at once by its closing tag.
		if(null==deviceInfo||null==objectUpdates){
			throw new IllegalArgumentException("Invalid data in GSIServerDetailedUpdate.");
		}
		this.deviceInfo = deviceInfo;
		this.objectUpdates = new ArrayList<GSIServerObjectUpdate>(objectUpdates);
	}
	
	public static GSIServerDetailedUpdate decode(BACnetReader reader) throws BACnetException {
		final GSIServerDeviceInfo deviceInfo = GSIServerDeviceInfo.decode(reader);

		final ArrayList<GSIServerObjectUpdate> objectUpdates = new ArrayList<GSIServerObjectUpdate>();
		reader.readOpenCS(TAG_OBJECT_INFO);
		// The peek does not consume the tag, so the closing tag is left for readCloseCS; with zero
		// updates the loop body never runs.
		while(!reader.peekForCloseCS(TAG_OBJECT_INFO)){
			objectUpdates.add(GSIServerObjectUpdate.decode(reader));
		}
		reader.readCloseCS(TAG_OBJECT_INFO);
		
		return new GSIServerDetailedUpdate(deviceInfo, objectUpdates);
	}
	
	public void encode(BACnetWriter writer) {
		deviceInfo.encode(writer);
		
		writer.writeOpenCS(TAG_OBJECT_INFO);
		for(GSIServerObjectUpdate item : objectUpdates){
			item.encode(writer);
		}
		writer.writeCloseCS(TAG_OBJECT_INFO);
	}

	public GSIServerDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Returns a new copy on each call.
	 */
	public Collection<GSIServerObjectUpdate> getObjectUpdates() {
		return new ArrayList<GSIServerObjectUpdate>(objectUpdates);
	}
	
	/**
	 * Equal only when the device info matches and the object updates match element by element in
	 * the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GSIServerDetailedUpdate other = (GSIServerDetailedUpdate) obj;
		if (deviceInfo == null) {
			if (other.deviceInfo != null)
				return false;
		} else if (!deviceInfo.equals(other.deviceInfo))
			return false;
		if (objectUpdates == null) {
			if (other.objectUpdates != null)
				return false;
		} else if (!objectUpdates.equals(other.objectUpdates))
			return false;
		return true;
	}
	
}
