/*
 * Holds an immutable search request and converts it to and from BACnet tagged data through the
 * nested Encoder. Each public constructor fills exactly one filter variant and leaves the others
 * null: a class ID list, four include/exclude string lists, or an include-extensions flag.
 * encodeInternal writes the search string and two flags first. It then writes one variant, chosen
 * by the priority class IDs, then all four lists, then the flag. Locations, the result limit and
 * the optional archive name and customer ID follow. decodeInternal reads in the same order and
 * picks the constructor by the same priority, so the field order in both methods must stay in
 * step.
 */
package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class SearchItemsRequestMsg {
	private final String searchString;
	private final Boolean includeChildObjects;
	private final Boolean includeSearchLocationObjects;
	/**
	 * Never null after construction, because every constructor assigns a new list object here; the
	 * encoder writes it without a null check.
	 */
	private final BACnetEncodableList<String> searchLocations;
	/**
	 * Upper bound on results, sent as an application-tagged unsigned value; the protected
	 * constructor sets it to 0.
	 */
	private final Long maximumResults;
	//booleans
	private final Boolean includeExtensions;
	//lists
	private final BACnetEncodableList<Long> classIDs;
	/**
	 * The four include/exclude lists are set together by the list constructor. They are encoded
	 * only when all four are non-null, nested inside the MVE_TAG group.
	 */
	private final BACnetEncodableList<String> includeListA;
	private final BACnetEncodableList<String> excludeListA;
	private final BACnetEncodableList<String> includeListB;
	private final BACnetEncodableList<String> excludeListB;

	/**
	 * Context tag numbers: 0 to 2 mark the mutually exclusive filter variants, 3 to 6 appear only
	 * inside the MVE_TAG group, 7 encloses the locations list, and 8 and 9 mark the optional
	 * trailing fields.
	 */
	private static final short EXTENSIONS_TAG  = 0;
	private static final short CLASSID_TAG     = 1;
	private static final short MVE_TAG         = 2; // group tag enclosing the four include/exclude lists

	private static final short INCLUDE_A_TAG  = 3;
	private static final short EXCLUDE_A_TAG  = 4;
	private static final short INCLUDE_B_TAG  = 5;
	private static final short EXCLUDE_B_TAG  = 6;
	
	private static final short LOCATIONS_TAG   = 7;
	private static final short ARCHIVE_NAME_TAG = 8;
	private static final short CUSTOMER_ID_TAG = 9;

	/**
	 * Builds a default message with an empty location list, a zero limit and extensions false.
	 * Because class IDs and lists are null, encoding it takes the extensions-flag branch. The
	 * payload's no-argument constructor uses it.
	 */
	protected SearchItemsRequestMsg() {
		searchString = "";
		includeChildObjects = false;
		includeSearchLocationObjects = false;
		searchLocations = new BACnetEncodableList<>();
		maximumResults = 0L;
		includeExtensions = false;
		classIDs = null;
		includeListA = null;
		excludeListA = null;		
		includeListB = null;
		excludeListB = null;
		customerId = null;
		archiveName = null;
	}

	/**
	 * Optional trailing fields; when one is null its tag is left out of the encoded data.
	 */
	private final Integer customerId;
	private final String archiveName;
	
	/**
	 * Extensions variant: class IDs and all four lists stay null, so the encoder writes
	 * includeExtensions under EXTENSIONS_TAG.
	 */
	public SearchItemsRequestMsg(String searchString, Boolean includeChildObjects, Boolean includeSearchLocationObjects,
			List<String> searchLocations, Long maximumResults, Boolean includeExtensions, String archive, 
			Integer customerId) {
		this.searchString = searchString;
		this.includeChildObjects = includeChildObjects;
		this.includeSearchLocationObjects = includeSearchLocationObjects;
		this.searchLocations = new BACnetEncodableList<>(searchLocations);
		this.maximumResults = maximumResults;
		this.includeExtensions = includeExtensions;
		classIDs = null;
		includeListA = null;
		excludeListA = null;
		includeListB = null;
		excludeListB = null;
		this.customerId = customerId;
		this.archiveName = archive;
	}
	
	/**
	 * Class-ID variant: includeExtensions is null here, and the class IDs are encoded as
	 * enumerated values inside CLASSID_TAG.
	 */
	public SearchItemsRequestMsg(String searchString, Boolean includeChildObjects, Boolean includeSearchLocationObjects,
			List<String> searchLocations, Long maximumResults, List<Long> classIDs, String archive, Integer customerId) {
		this.searchString = searchString;
		this.includeChildObjects = includeChildObjects;
		this.includeSearchLocationObjects = includeSearchLocationObjects;
		this.searchLocations = new BACnetEncodableList<>(searchLocations);
		this.maximumResults = maximumResults;
		this.includeExtensions = null;
		this.classIDs = new BACnetEncodableList<>(classIDs);
		includeListA = null;
		excludeListA = null;
		includeListB = null;
		excludeListB = null;
		this.customerId = customerId;
		this.archiveName = archive;
	}
	
	/**
	 * List variant: all four lists are assigned new list objects, so none is null and the encoder
	 * emits the MVE_TAG group.
	 */
	public SearchItemsRequestMsg(String searchString, Boolean includeChildObjects, Boolean includeSearchLocationObjects,
			List<String> searchLocations, Long maximumResults,
			List<String> includeListA, List<String> excludeListA, List<String> includeListB, List<String> excludeListB, 
			String archive, Integer customerId) {
		this.searchString = searchString;
		this.includeChildObjects = includeChildObjects;
		this.includeSearchLocationObjects = includeSearchLocationObjects;
		this.searchLocations = new BACnetEncodableList<>(searchLocations);
		this.maximumResults = maximumResults;
		this.includeExtensions = null;
		classIDs = null;
		this.includeListA = new BACnetEncodableList<>(includeListA);
		this.excludeListA = new BACnetEncodableList<>(excludeListA);
		this.includeListB = new BACnetEncodableList<>(includeListB);
		this.excludeListB = new BACnetEncodableList<>(excludeListB);
		this.customerId =  customerId;
		this.archiveName = archive;
	}
	
	public Integer getCustomerId() {
		return customerId;
	}
	
	public String getArchiveName() {
		return archiveName;
	}
	
	public String getSearchString() {
		return searchString;
	}
	public Boolean getIncludeChildObjects() {
		return includeChildObjects;
	}
	public Boolean getIncludeSearchLocationObjects() {
		return includeSearchLocationObjects;
	}
	public BACnetEncodableList<String> getSearchLocations() {
		return searchLocations;
	}
	public Long getMaximumResults() {
		return maximumResults;
	}
	public Boolean getIncludeExtensions() {
		return includeExtensions;
	}
	public BACnetEncodableList<Long> getClassIDs() {
		return classIDs;
	}
	public BACnetEncodableList<String> getIncludeListA() {
		return includeListA;
	}
	public BACnetEncodableList<String> getExcludeListA() {
		return excludeListA;
	}
	public BACnetEncodableList<String> getIncludeListB() {
		return includeListB;
	}
	public BACnetEncodableList<String> getExcludeListB() {
		return excludeListB;
	}
	
	/**
	 * Combines all thirteen fields with the multiply-by-31 scheme, a null field adding 0. It
	 * agrees with equals, which compares the same fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((classIDs == null) ? 0 : classIDs.hashCode());
		result = prime * result + ((excludeListA == null) ? 0 : excludeListA.hashCode());
		result = prime * result + ((excludeListB == null) ? 0 : excludeListB.hashCode());
		result = prime * result + ((includeChildObjects == null) ? 0 : includeChildObjects.hashCode());
		result = prime * result + ((includeExtensions == null) ? 0 : includeExtensions.hashCode());
		result = prime * result + ((includeListA == null) ? 0 : includeListA.hashCode());
		result = prime * result + ((includeListB == null) ? 0 : includeListB.hashCode());
		result = prime * result + ((includeSearchLocationObjects == null) ? 0 : includeSearchLocationObjects.hashCode());
		result = prime * result + ((maximumResults == null) ? 0 : maximumResults.hashCode());
		result = prime * result + ((searchLocations == null) ? 0 : searchLocations.hashCode());
		result = prime * result + ((searchString == null) ? 0 : searchString.hashCode());
		result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
		result = prime * result + ((archiveName == null) ? 0 : archiveName.hashCode());
		return result;
	}

	/**
	 * Compares every field with null-safe equality and requires the exact same runtime class, so a
	 * subclass instance never equals a SearchItemsRequestMsg. A null list and an empty list count
	 * as different.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchItemsRequestMsg other = (SearchItemsRequestMsg) obj;
		if (classIDs == null) {
			if (other.classIDs != null)
				return false;
		} else if (!classIDs.equals(other.classIDs))
			return false;
		if (excludeListA == null) {
			if (other.excludeListA != null)
				return false;
		} else if (!excludeListA.equals(other.excludeListA))
			return false;
		if (excludeListB == null) {
			if (other.excludeListB != null)
				return false;
		} else if (!excludeListB.equals(other.excludeListB))
			return false;
		if (includeChildObjects == null) {
			if (other.includeChildObjects != null)
				return false;
		} else if (!includeChildObjects.equals(other.includeChildObjects))
			return false;
		if (includeExtensions == null) {
			if (other.includeExtensions != null)
				return false;
		} else if (!includeExtensions.equals(other.includeExtensions))
			return false;
		if (includeListA == null) {
			if (other.includeListA != null)
				return false;
		} else if (!includeListA.equals(other.includeListA))
			return false;
		if (includeListB == null) {
			if (other.includeListB != null)
				return false;
		} else if (!includeListB.equals(other.includeListB))
			return false;
		if (includeSearchLocationObjects == null) {
			if (other.includeSearchLocationObjects != null)
				return false;
		} else if (!includeSearchLocationObjects.equals(other.includeSearchLocationObjects))
			return false;
		if (maximumResults == null) {
			if (other.maximumResults != null)
				return false;
		} else if (!maximumResults.equals(other.maximumResults))
			return false;
		if (searchLocations == null) {
			if (other.searchLocations != null)
				return false;
		} else if (!searchLocations.equals(other.searchLocations))
			return false;
		if (searchString == null) {
			if (other.searchString != null)
				return false;
		} else if (!searchString.equals(other.searchString))
			return false;
		if (customerId == null) {
			if (other.customerId != null)
				return false;
		} else if (!customerId.equals(other.customerId))
			return false;
		if (archiveName == null) {
			if (other.archiveName != null)
				return false;
		} else if (!archiveName.equals(other.archiveName))
			return false;
		return true;
	}

	/**
	 * Has no fields of its own, so the single INSTANCE is shared by all callers, including the
	 * payload class.
	 */
	public static class Encoder extends BACnetEncoder<SearchItemsRequestMsg> {
		public static final Encoder INSTANCE = new Encoder();

		@Override
		public SearchItemsRequestMsg decodeInternal(BACnetReader dec) throws BACnetException{
			// Defaults for absent optional tags: includeExtensions stays false, and the lists,
			// archive name and customer ID stay null. The remaining values are always overwritten
			// below.
			String searchString = "";
			Boolean includeChildObjects = false;
			Boolean includeSearchLocationObjects = false;
			List<String> searchLocations = null;
			Long maximumResults = 0L;
			Boolean includeExtensions = false;
			List<Long> classIDs = null;
			List<String> includeListA = null;
			List<String> excludeListA = null;
			List<String> includeListB = null;
			List<String> excludeListB = null;

			Integer customerId =  null;
			String archiveName = null;
			
			// Three mandatory application-tagged values come first, in this fixed order.
			searchString = dec.readStringAP();
			includeChildObjects = dec.readBooleanAP();
			includeSearchLocationObjects = dec.readBooleanAP();
			// Each of the three filter variants is probed by peeking, so an absent tag consumes
			// nothing; the encoder writes only one of them.
			if(dec.peekForTagCS(EXTENSIONS_TAG)){
				includeExtensions = dec.readBooleanCS(EXTENSIONS_TAG);
			}
			if (dec.peekForOpenCS(CLASSID_TAG)) {
				dec.readOpenCS(CLASSID_TAG);
				classIDs = BACnetEncodableList.decode(dec, BACnetEncoder.getEnumEncoder());
				dec.readCloseCS(CLASSID_TAG);
			}
			// Inside the group the four lists are read without peeking, so all four must be
			// present in the order include A, exclude A, include B, exclude B.
			if (dec.peekForOpenCS(MVE_TAG)) {
				dec.readOpenCS(MVE_TAG);
				
				dec.readOpenCS(INCLUDE_A_TAG);
				includeListA = BACnetEncodableList.decode(dec, BACnetEncoder.getStringEncoder());
				dec.readCloseCS(INCLUDE_A_TAG);
				
				dec.readOpenCS(EXCLUDE_A_TAG);
				excludeListA = BACnetEncodableList.decode(dec, BACnetEncoder.getStringEncoder());
				dec.readCloseCS(EXCLUDE_A_TAG);
				
				dec.readOpenCS(INCLUDE_B_TAG);
				includeListB = BACnetEncodableList.decode(dec, BACnetEncoder.getStringEncoder());
				dec.readCloseCS(INCLUDE_B_TAG);
				
				dec.readOpenCS(EXCLUDE_B_TAG);
				excludeListB = BACnetEncodableList.decode(dec, BACnetEncoder.getStringEncoder());
				dec.readCloseCS(EXCLUDE_B_TAG);

				dec.readCloseCS(MVE_TAG);
			}
			// The locations list is mandatory and follows whichever filter variant was present.
			dec.readOpenCS(LOCATIONS_TAG);
			searchLocations = BACnetEncodableList.decode(dec, BACnetEncoder.getStringEncoder());
			dec.readCloseCS(LOCATIONS_TAG);
			
			maximumResults = dec.readUnsignedAP();
			
			// optional trailing fields
			if(dec.peekForTagNumberCS() == ARCHIVE_NAME_TAG){
				// Each trailing field is read only when the next context tag number matches, so
				// either may be absent, but archive name must come before customer ID.
				archiveName = dec.readStringCS(ARCHIVE_NAME_TAG);
			}
			if(dec.peekForTagNumberCS() == CUSTOMER_ID_TAG){
				// The unsigned value read here is narrowed to int by the cast.
				customerId = (int)dec.readUnsignedCS(CUSTOMER_ID_TAG);
			}
			SearchItemsRequestMsg result =  null;
			
			// Constructor choice mirrors the encoder's priority: class IDs first, then the four
			// lists only if all are non-null, else the extensions variant. For example, a stream
			// holding both CLASSID_TAG and MVE_TAG yields a class-ID message, and the decoded
			// lists are dropped.
			if(classIDs != null) {
				result = new SearchItemsRequestMsg(searchString, includeChildObjects,includeSearchLocationObjects,
						searchLocations, maximumResults, classIDs, archiveName, customerId);
			}
			else {
				if (includeListA != null && excludeListA != null && includeListB != null && excludeListB != null){
					result = new SearchItemsRequestMsg(searchString, includeChildObjects,includeSearchLocationObjects,
							searchLocations, maximumResults, includeListA, excludeListA,includeListB, excludeListB,
							archiveName, customerId);
				}
				else {
					// Reached when no class IDs and not all four lists were read;
					// includeExtensions is false if EXTENSIONS_TAG was absent.
					result = new SearchItemsRequestMsg(searchString, includeChildObjects,includeSearchLocationObjects,
							searchLocations, maximumResults, includeExtensions, archiveName, customerId);
				}
			}
			return result;
			
		}
		@Override
		public void encodeInternal(SearchItemsRequestMsg obj,
				BACnetWriter enc) {
			enc.writeStringAP(obj.getSearchString());
			enc.writeBooleanAP(obj.getIncludeChildObjects());
			enc.writeBooleanAP(obj.getIncludeSearchLocationObjects());
			// Exactly one filter variant is written, chosen by the same priority decodeInternal
			// uses to pick a constructor. A decoded message is therefore built by the same
			// constructor as the encoded one.
			if(obj.getClassIDs() != null) {
				enc.writeOpenCS(CLASSID_TAG);
				obj.getClassIDs().encode(enc, BACnetEncoder.getEnumEncoder());
				enc.writeCloseCS(CLASSID_TAG);
			}
			else if (obj.getIncludeListA() != null && obj.getExcludeListA() != null && obj.getIncludeListB() != null && obj.getExcludeListB() != null){
					enc.writeOpenCS(MVE_TAG);
					
					enc.writeOpenCS(INCLUDE_A_TAG);
					obj.getIncludeListA().encode(enc, BACnetEncoder.getStringEncoder());
					enc.writeCloseCS(INCLUDE_A_TAG);
					
					enc.writeOpenCS(EXCLUDE_A_TAG);
					obj.getExcludeListA().encode(enc, BACnetEncoder.getStringEncoder());
					enc.writeCloseCS(EXCLUDE_A_TAG);
					
					enc.writeOpenCS(INCLUDE_B_TAG);
					obj.getIncludeListB().encode(enc, BACnetEncoder.getStringEncoder());
					enc.writeCloseCS(INCLUDE_B_TAG);
					
					enc.writeOpenCS(EXCLUDE_B_TAG);
					obj.getExcludeListB().encode(enc, BACnetEncoder.getStringEncoder());
					enc.writeCloseCS(EXCLUDE_B_TAG);
					
					enc.writeCloseCS(MVE_TAG);
			}
			else {
				// Reached for the extensions constructor and the protected default constructor,
				// whose class IDs and lists are null.
				enc.writeBooleanCS(EXTENSIONS_TAG, obj.getIncludeExtensions());
			}
			
			// Written after the filter variant and before the limit, matching the read order in
			// decodeInternal.
			enc.writeOpenCS(LOCATIONS_TAG);
			obj.getSearchLocations().encode(enc, BACnetEncoder.getStringEncoder());
			enc.writeCloseCS(LOCATIONS_TAG);
			
			enc.writeUnsignedAP(obj.getMaximumResults());
			// Null optional fields are left out entirely. Archive name is written before customer
			// ID because decodeInternal checks for them in that order.
			if(obj.getArchiveName() != null)
				enc.writeStringCS(ARCHIVE_NAME_TAG, obj.getArchiveName());
			if(obj.getCustomerId() != null){
				enc.writeUnsignedCS(CUSTOMER_ID_TAG, obj.getCustomerId());
			}

		}
	}
}
