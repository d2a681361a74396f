package com.rennovio.framework.ui.component.searchitems;

/**
 * Encapsulation of matched item attributes from search request.
 */
public class SearchResult {
	
	/**
	 * A result holds either the item fields or an error code, never both; the unused fields stay
	 * null.
	 */
	private final String reference;
	private final String name;
	private final String typeStr;
	private final Integer classId;
	private final String location;	
	private final Integer errorCode;
	private final Integer objectCategory;
	
	/**
	 * Constructor for templated value object for use with SearchItems -- 
	 * @param aReference - FQR as tracked by server
	 * @param aName - BACnet Object Name, real name 
	 * @param aTypeStr - Enumeration value of object type.
	 * @param aClassId - Classid of object returned in search results.
	 * @param aObjectCategory - Object category of object returned in search results.
	 * @param aLocation - Object location.
	 */
	public SearchResult(String aReference, String aName, String aTypeStr, Integer aClassId, Integer aObjectCategory, String aLocation) {
		// The reference is set to the object name, not to an FQR, when this is called from the
		// transport.
		this.reference = aReference;
		this.name = aName;
		this.typeStr = aTypeStr;
		this.classId = aClassId;
		this.location = aLocation;
		// A null error code marks this result as a successful match.
		this.errorCode = null;
		this.objectCategory = aObjectCategory;
	}

	
	/**
	 * Constructor for templated value object for reporting errors with SearchItems --
	 * @param aReference - FQR as tracked by server
	 * @param aErrorCode - the error code
	 */
	SearchResult(String aReference, Integer aErrorCode) {
		// Callers tell an error result from a match by checking for a non-null getErrorCode.
		this.reference = aReference;
		this.name = null;
		this.typeStr = null;
		this.classId = null;
		this.location = null;
		this.objectCategory = null;
		this.errorCode = aErrorCode;
	}

	/**
	 * Return the object reference FQR
	 * @return the object reference FQR
	 */
	public String getReference() {
	    return reference;
    }

	/**
	 * Return the object name
	 * @return the object name
	 */
	public String getName() {
	    return name;
    }

	/**
	 * Return the object type
	 * @return the object type
	 */
	public String getTypeStr() {
	    return typeStr;
    }
	
	/**
	 * Return the requested class id
	 * @return the class id, will be null if returning an error
	 */
	public Integer getClassId() {
	    return classId;
    }

	/**
	 * @return the objectCategory
	 */
	public Integer getObjectCategory() {
		return objectCategory;
	}


	/**
	 * Return the object's location
	 * @return the object's location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Return the error code if the reference has errors
	 * @return the error code
	 */
	public Integer getErrorCode() {
		return errorCode;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The objectCategory field is left out here and in equals, so results that differ only in
		// category are treated as equal.
		result = prime * result + ((classId == null) ? 0 : classId.hashCode());
		result = prime * result
				+ ((errorCode == null) ? 0 : errorCode.hashCode());
		result = prime * result
				+ ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((reference == null) ? 0 : reference.hashCode());
		result = prime * result + ((typeStr == null) ? 0 : typeStr.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchResult other = (SearchResult) obj;
		// Null-safe field-by-field comparison; two null fields count as equal.
		if (classId == null) {
			if (other.classId != null)
				return false;
		}
		else if (!classId.equals(other.classId))
			return false;
		if (errorCode == null) {
			if (other.errorCode != null)
				return false;
		}
		else if (!errorCode.equals(other.errorCode))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		}
		else if (!location.equals(other.location))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		if (reference == null) {
			if (other.reference != null)
				return false;
		}
		else if (!reference.equals(other.reference))
			return false;
		if (typeStr == null) {
			if (other.typeStr != null)
				return false;
		}
		else if (!typeStr.equals(other.typeStr))
			return false;
		return true;
	}

	
}
