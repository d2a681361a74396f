/*
 * Describes a search for items by five values: a partial item reference, a name pattern, a result
 * limit, a list of class ids to filter on, and whether child objects are included. The nested
 * Encoder writes these in a fixed order: two AP strings, an AP unsigned, the class-id list wrapped
 * in context tag 0, then an AP boolean. decodeInternal reads them back in that same order, so the
 * two methods must change together. equals and hashCode cover all five fields, so requests built
 * from the same values compare equal.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.searchitems;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SearchItemsRequest {
	private static Logger logger = LogManager.getLogger(SearchItemsRequest.class.getName());
	private final BACnetEncodableList<Integer> classIdFilter;

	private final int maxItems;

	private final String name;

	private final String itemReference;

	private final boolean includeChildObjects;

	public SearchItemsRequest(String itemReference, String name, int maxItems, List<Integer> classIdFilter, boolean includeChildObjects) {
		this.itemReference = itemReference;
		this.name = name;
		this.maxItems = maxItems;
		// The caller's list is wrapped in a BACnetEncodableList, which encodeInternal writes
		// directly; equals and hashCode also compare and hash through this wrapper.
		this.classIdFilter = new BACnetEncodableList<Integer>(classIdFilter);
		this.includeChildObjects = includeChildObjects;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		SearchItemsRequest other = (SearchItemsRequest) obj;
		if (classIdFilter == null) {
			if (other.classIdFilter != null) { return false; }
		} else if (!classIdFilter.equals(other.classIdFilter)) { return false; }
		if (maxItems != other.maxItems) { return false; }
		if (name == null) {
			if (other.name != null) { return false; }
		} else if (!name.equals(other.name)) { return false; }
		if (itemReference == null) {
			if (other.itemReference != null) { return false; }
		} else if (!itemReference.equals(other.itemReference)) { return false; }
		if (includeChildObjects != other.includeChildObjects) { return false; }
		return true;
	}

	public BACnetEncodableList<Integer> getClassIdFilter() {
		return this.classIdFilter;
	}

	public int getMaxItems() {
		return this.maxItems;
	}

	public String getName() {
		return this.name;
	}

	public String getitemReference() {
		return this.itemReference;
	}
	
	public boolean getIncludeChildObjects() { return this.includeChildObjects;	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((classIdFilter == null) ? 0 : classIdFilter.hashCode());
		result = prime * result + maxItems;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((itemReference == null) ? 0 : itemReference.hashCode());
		// The flag adds 1 or 0. With a running value h, a request with the flag set ends at 31*h+1
		// and one without it at 31*h, so requests differing only here hash differently.
		result = prime * result + (includeChildObjects ? 1 : 0);
		return result;
	}


	public static class Encoder extends BACnetEncoder<SearchItemsRequest> {

		public static final Encoder INSTANCE     = new SearchItemsRequest.Encoder();
		/**
		 * Context tag number that brackets the class-id list on the wire; encodeInternal and
		 * decodeInternal must use the same value.
		 */
		private static final short  CLASS_IDS_TAG = 0;

		@Override
		protected SearchItemsRequest decodeInternal(BACnetReader reader) throws BACnetException {

			String partialItemReference = reader.readStringAP();
			String namePattern = reader.readStringAP();
			// Read as an unsigned long and narrowed to int by the cast when the request is built,
			// which keeps only the low 32 bits.
			long maxResults = reader.readUnsignedAP();

			// The list must sit between an opening and a closing context tag 0, matching what
			// encodeInternal writes.
			reader.readOpenCS(CLASS_IDS_TAG);
			BACnetEncodableList<Integer> classIdFilter = BACnetEncodableList
					.decode(reader, BACnetEncoder.<Integer> getSignedEncoder());
			reader.readCloseCS(CLASS_IDS_TAG);
			
			// Treat any failure reading this boolean as a warning and
			// default this flag to true
			boolean includeChildObjects = true;
			try
			{
				// If this read throws for any reason, the flag stays true, only a warning message
				// is logged, and the request is still built from the fields already read.
				includeChildObjects = reader.readBooleanAP();
			}
			catch (Exception e)
			{
				logger.warn("Failure to decode SearchItemsRequest.");
			}

			return new SearchItemsRequest(partialItemReference, namePattern, (int) maxResults, classIdFilter, includeChildObjects);
		}

		@Override
		protected void encodeInternal(SearchItemsRequest request, BACnetWriter writer) {

			writer.writeStringAP(request.itemReference);
			writer.writeStringAP(request.name);
			writer.writeUnsignedAP(request.maxItems);
			writer.writeOpenCS(Encoder.CLASS_IDS_TAG);
			request.classIdFilter.encode(writer, BACnetEncoder.<Integer> getSignedEncoder());
			writer.writeCloseCS(Encoder.CLASS_IDS_TAG);
			writer.writeBooleanAP(request.includeChildObjects);
		}
	}
}
