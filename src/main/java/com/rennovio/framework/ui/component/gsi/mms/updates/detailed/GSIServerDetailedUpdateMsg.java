/*
 * Top-level update message holding a list of GSIServerDetailedUpdate entries between an opening
 * and a closing tag 0, turned straight into a byte array. encode makes its own writer, writes the
 * opening tag, each entry in list order and then the closing tag, and returns the writer's bytes.
 * decode builds a reader over the array and consumes entries until the peek for tag 0 succeeds,
 * then reads the closing tag. The list is copied on construction and by the getter.
 */
package com.rennovio.framework.ui.component.gsi.mms.updates.detailed;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.Collection;

public class GSIServerDetailedUpdateMsg {

	private final ArrayList<GSIServerDetailedUpdate> detailedUpdateGroup;
	private static final short TAG_DETAILED_INFO = 0;
	
	public GSIServerDetailedUpdateMsg(Collection<GSIServerDetailedUpdate> detailedUpdateList)
			throws IllegalArgumentException {
		// Null is refused; an empty collection encodes as just the opening and closing tags.
		if(null==detailedUpdateList){
			throw new IllegalArgumentException("Invalid data in GSIServerDetailedUpdateMsg.");
		}
		this.detailedUpdateGroup = new ArrayList<GSIServerDetailedUpdate>(detailedUpdateList);
	}
	
	public static GSIServerDetailedUpdateMsg decode(byte[] data) throws BACnetException {
		final Collection<GSIServerDetailedUpdate> detailedUpdates = new ArrayList<GSIServerDetailedUpdate>();
		
		final BACnetReader reader = new BACnetReader(data);
		reader.readOpenCS(TAG_DETAILED_INFO);
		// Each pass decodes one whole entry, meaning the device info plus its bracketed object
		// updates, before peeking again.
		while(!reader.peekForTagCS(TAG_DETAILED_INFO)){
			detailedUpdates.add(GSIServerDetailedUpdate.decode(reader));
		}
		reader.readCloseCS(TAG_DETAILED_INFO);
		return new GSIServerDetailedUpdateMsg(detailedUpdates);
	}
	
	public byte[] encode() {
		final BACnetWriter writer = new BACnetWriter();
		writer.writeOpenCS(TAG_DETAILED_INFO);
		for(GSIServerDetailedUpdate item : detailedUpdateGroup){
			item.encode(writer);
		}
		writer.writeCloseCS(TAG_DETAILED_INFO);
		
		return writer.toArray();
	}

	public Collection<GSIServerDetailedUpdate> getDetailedUpdateGroup() {
		return new ArrayList<GSIServerDetailedUpdate>(detailedUpdateGroup);
	}

	/**
	 * Entry order matters for equality because the comparison uses list equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GSIServerDetailedUpdateMsg other = (GSIServerDetailedUpdateMsg) obj;
		if (detailedUpdateGroup == null) {
			if (other.detailedUpdateGroup != null)
				return false;
		} else if (!detailedUpdateGroup.equals(other.detailedUpdateGroup))
			return false;
		return true;
	}
	
	
}
