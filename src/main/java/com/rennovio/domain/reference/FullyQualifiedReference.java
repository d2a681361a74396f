package com.rennovio.domain.reference;

/**
 * Immutable reference of the form [customer:]siteServer:device[/item], where item fragments are
 * separated by '.'; the empty string stands for the empty reference.
 */
public class FullyQualifiedReference {

	private static final char SITE_DELIM = ':';

	private static final char OBJ_DELIM = '.';

	private static final char DEVICE_DELIM = '/';
	
	public static final String EMPTY_STRING = "";

	/**
	 * Extended item reference that represents the site device.
	 */
	public static final String SITE_ITEM_REFERENCE = "$site";
	

	private final String customerID;

	private final String deviceHostName;


	private final String itemReference;

	private final String siteServerHostName;

	/**
	 * Constructor to initialize fully qualified reference using four
	 * member parts
	 * 
	 * @param customerID
	 * @param siteServerHostName
	 * @param deviceHostName
	 * @param itemReference
	 */
	public FullyQualifiedReference(String customerID, String siteServerHostName,
			String deviceHostName, String itemReference) {
		super();
		
		this.customerID = customerID;
		this.siteServerHostName = siteServerHostName;
		this.deviceHostName = deviceHostName;
		this.itemReference = itemReference;
	}

	/**
	 * Constructor to initialize fully qualified reference using three
	 * member parts and an empty customer id
	 * 
	 * @param siteServerHostName
	 * @param deviceHostName
	 * @param itemReference
	 */
	public FullyQualifiedReference(String siteServerHostName,
			String deviceHostName, String itemReference) {
		
		// Customer id is "", so format leaves out the customer prefix.
		this("", siteServerHostName, deviceHostName, itemReference);
	}
	
	/**
	 * convenience constructor to create empty fully qualified reference
	 */
	public FullyQualifiedReference() {
		this("", "", "", "");
	}
	
	public static FullyQualifiedReference createDeviceReference(String siteServerHostName, String deviceHostName) {
		return new FullyQualifiedReference(siteServerHostName, deviceHostName, EMPTY_STRING);
	}
	
	/**
	 * Appends with '.', or makes child the whole item when there is no item yet; for example item
	 * "A" with child "B" gives "A.B".
	 */
	public FullyQualifiedReference createChild(String child) {
		String childReference;
		if ((itemReference != null) && !itemReference.isEmpty()) {
			childReference = itemReference + OBJ_DELIM + child;
		} else {
			childReference = child;
		}

		return new FullyQualifiedReference(customerID, siteServerHostName, deviceHostName, childReference);
	}
	
	public static FullyQualifiedReference createSiteDirectorReference(String deviceHostName) {
		return new FullyQualifiedReference(deviceHostName, deviceHostName, SITE_ITEM_REFERENCE);
	}
	
	public static FullyQualifiedReference createSiteDirectorReference(String customerID, String deviceHostName) {
		return new FullyQualifiedReference(customerID, deviceHostName, deviceHostName, SITE_ITEM_REFERENCE);
	}

	/**
	 * Helper method to format a fully qualified reference given all component
	 * parts
	 * 
	 * @param customerID
	 * @param siteServerHostName
	 * @param deviceHostName
	 * @param itemReference
	 * @return formatted fully qualified reference
	 */
	static private String format(String customerID, String siteServerHostName,
			String deviceHostName, String itemReference) {
		if (customerID == null) customerID = "";
		if (itemReference == null) itemReference = "";
		
		// All parts empty gives "", which parse turns back into the empty reference.
		if (customerID.length() + siteServerHostName.length()
				+ deviceHostName.length() + itemReference.length() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		
		if(customerID.length() != 0)
			sb.append(customerID).append(SITE_DELIM);
		
		// The site and device are always written, so an empty site gives ":dev" and a missing
		// device still leaves a trailing ':'.
		sb.append(siteServerHostName).append(SITE_DELIM);
		sb.append(deviceHostName);
		if (itemReference.length() != 0) {
			sb.append(DEVICE_DELIM).append(itemReference);
		}
		return sb.toString();
	}

	/**
	 * Helper routine to return the functional name from a reference.
	 * 
	 * @param reference
	 *            <b>Reference</b>
	 * @return String <b>Functional Name</b>
	 * @throws FullyQualifiedReferenceFormatException
	 */
	public static String getFunctionalName(String reference)
			throws FullyQualifiedReferenceFormatException {
		return parse(reference).getFunctionalName();
	}

	/**
	 * Helper routine to return the parent reference of any given reference.
	 * 
	 * @param reference
	 *            <b>Reference</b>
	 * @return String <b>Parent Reference</b> - a portion of the input
	 *         reference. If the input reference has no parent portion, then null
	 *         is returned.
	 */
	public static String getParent(String reference) {
		String subStr = null;
		if (reference == null) { return null; }
		int DELIM_index = reference.indexOf('/');
		if (DELIM_index != -1) {
			int OBJ_index = reference.lastIndexOf(".");
			if (OBJ_index > DELIM_index) {

				subStr = reference.substring(0, OBJ_index);
			} else {
				subStr = reference.substring(0, DELIM_index);
			}
		} else {
			subStr = null;
		}
		return subStr;
	}

	/**
	 * Walks up the getParent chain and stops at a site, so a site reference is never found to be
	 * an ancestor further up; other must not be null.
	 */
	public boolean isAncestorOf(FullyQualifiedReference other) {
		if (this.equals(other)) {
			return false;
		}

		if (this.equals(other.getParent())) {
			return true;
		}

		if (other.getParent().isSite()) { return false; }

		return isAncestorOf(other.getParent());
	}

	/**
	 * Helper method to return a fully qualified reference object of the parent
	 * 
	 * @return FullyQualifiedReference object of the parent reference
	 */
	public FullyQualifiedReference getParent() {
		
		if (isSite()) {
			return new FullyQualifiedReference();
		} else if (isSiteDirectorDevice()) {
			return new FullyQualifiedReference(customerID, siteServerHostName, siteServerHostName,
					SITE_ITEM_REFERENCE);
		} else if (isDeviceReference()) {
			return new FullyQualifiedReference(customerID, siteServerHostName, siteServerHostName,
					EMPTY_STRING);
		}

		// Otherwise strip the last fragment of the item reference
		String parentItemReference = EMPTY_STRING;
		int lastDotIndex = itemReference.lastIndexOf(OBJ_DELIM);
		if (lastDotIndex != -1) {
			parentItemReference = itemReference.substring(0, lastDotIndex);
		}

		return new FullyQualifiedReference(customerID, siteServerHostName, deviceHostName,
				parentItemReference);

	}

	public static boolean isFullyQualifiedReference(String ref) {
		try {
			parse(ref);
			return true;
		} catch (FullyQualifiedReferenceFormatException e) {
			return false;
		}
	}

	/**
	 * Factory routine to return a FullyQualifiedReference object
	 * 
	 * @param fqReference
	 *            <b>String</b> - a string containing a fully qualified reference
	 * @return a FullyQualifiedReference object
	 * @throws FullyQualifiedReferenceFormatException
	 */
	public static FullyQualifiedReference parse(String fqReference)
			throws FullyQualifiedReferenceFormatException {
		
		String customerID = EMPTY_STRING;
		String siteServerHostName 	= EMPTY_STRING;
		String deviceHostName     	= EMPTY_STRING;
		String itemReference		= EMPTY_STRING;
		String[] devElements, elements, reverseElements;

		if (fqReference == null) {
			throw new FullyQualifiedReferenceFormatException(
					"Attempting to create FQR with null reference");
		}
		
		if(fqReference.equals(EMPTY_STRING)) {
			return new FullyQualifiedReference(); // empty reference
		}

		// split drops trailing empty strings, so "s:d/" parses with an empty item, and any item
		// containing '/' is rejected.
		devElements = fqReference.split("/");
		if (devElements.length > 2) {
			throw new FullyQualifiedReferenceFormatException(
					"Attempting to create FQR with invalid device - "
							+ fqReference);
		}
		elements = devElements[0].split(":");
		// The parts are reversed so the device is always at index 0, the site at 1 and the
		// optional customer at 2.
		reverseElements = new String[elements.length];
		final int length = elements.length - 1;
		// Example: "c:s:d" becomes [d, s, c].
		for (int index = length; index >= 0; index--) {
			reverseElements[length - index] = elements[index];
		}

		// A single part with no ':' or more than three parts goes to the default case and is
		// rejected; the customer part may be empty.
		switch (reverseElements.length) {
		case 2:
			siteServerHostName = reverseElements[1];
			deviceHostName = reverseElements[0];
			if (deviceHostName.equals(EMPTY_STRING)
					|| siteServerHostName.equals(EMPTY_STRING)) {
				throw new FullyQualifiedReferenceFormatException(
						"Attempting to create FQR with invalid device - "
								+ fqReference);
			}
			break;
		case 3:
			customerID = reverseElements[2];
			siteServerHostName = reverseElements[1];
			deviceHostName = reverseElements[0];
			if (deviceHostName.equals(EMPTY_STRING)
					|| siteServerHostName.equals(EMPTY_STRING)) {
				throw new FullyQualifiedReferenceFormatException(
						"Attempting to create FQR with invalid device or server host - "
								+ fqReference);
			}
			break;
		default:
			throw new FullyQualifiedReferenceFormatException(
					"Attempting to create FQR with invalid reference - "
							+ fqReference);
		}
		if (devElements.length == 2) {
			itemReference = devElements[1];
		}

		return new FullyQualifiedReference(customerID, siteServerHostName,
					deviceHostName, itemReference);
	}

	/**
	 * Simple equality semantics for value equality semantics.
	 * 
	 * @param obj
	 * @return true if the objects are equal, false otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof FullyQualifiedReference)) {
			return false;
		}

		FullyQualifiedReference val = (FullyQualifiedReference) obj;
		if (!this.deviceHostName.equals(val.deviceHostName)) {
			return false;
		}
		if (!this.siteServerHostName.equals(val.siteServerHostName)) {
			return false;
		}
		if (!this.customerID.equals(val.customerID)) {
			return false;
		}
		if (!this.itemReference.equals(val.itemReference)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Method to get the customer id for this reference.
	 * 
	 * @return String - the customer id
	 */
	public String getCustomerID() {
		return customerID;
	}
	
	/**
	 * Method to get the host name for this reference.
	 * 
	 * @return String - the host name
	 */
	public String getDeviceHostname() {
		return deviceHostName;
	}

	/**
	 * Get the device reference
	 * 
	 * @return Device reference string format
	 */
	public String getDeviceReference() {
		return format(EMPTY_STRING, siteServerHostName, deviceHostName,EMPTY_STRING);
	}
	
	/**
	 * Get the device fully qualified reference
	 * 
	 * @return Device fully qualified reference object
	 */
	public FullyQualifiedReference getDeviceFullyQualifiedReference() {
		return new FullyQualifiedReference(EMPTY_STRING, siteServerHostName, deviceHostName, EMPTY_STRING);
	}

	/**
	 * Helper routine returns the functional name (part of the item reference
	 * after the last occurrence of '.' character) for the reference.
	 * If no '.' characters are found, the entire item reference is returned; if
	 * the item reference is empty, the whole reference string is returned.
	 * 
	 * @return String <b>Functional Name</b>
	 */
	public String getFunctionalName() {
		if (itemReference.equals(EMPTY_STRING))  {
			return toString();
		}
		if (itemReference.indexOf(OBJ_DELIM) < 0) {
			return itemReference;
		}
		int lastDot = itemReference.lastIndexOf(OBJ_DELIM);
		return itemReference.substring(lastDot + 1);
	}

	/**
	 * Getter method for the reference portion. Devices have
	 * empty strings. Any remaining reference path are returned here
	 * 
	 * @return <b>String</b> reference of the object
	 */
	public String getItemReference() {
		return itemReference;
	}
	
	public String getLastItemFragment() {
		if (itemReference.equals(EMPTY_STRING))  {
			return deviceHostName; // device reference case, return device host name
		}
		int lastDot = itemReference.lastIndexOf(OBJ_DELIM);
		if(lastDot < 0) {
			return itemReference;
		}
		return itemReference.substring(lastDot + 1);
	}
	
	/**
	 * Get the site device reference
	 * 
	 * @return Site device reference string format
	 */
	public String getSiteDeviceReference() {
		return format(EMPTY_STRING, siteServerHostName, siteServerHostName,EMPTY_STRING);
	}
	
	/**
	 * Get the site reference
	 * 
	 * @return site reference string format
	 */
	public String getSiteReference() {
		return format(EMPTY_STRING, siteServerHostName, siteServerHostName,SITE_ITEM_REFERENCE);
	}
	
	/**
	 * Method to get the server host name for the site that will contain this
	 * reference. If this object is a site reference, then the site server host
	 * name will be the same as the host name.
	 * 
	 * @return String - server host name
	 */
	public String getSiteServerHostName() {
		return siteServerHostName;
	}

	/**
	 * method to get the hashcode for the fully qualified reference
	 * 
	 * @return hascode integer of fully qualifid reference
	 */
	@Override
	public int hashCode() {
		// The parts are joined with no separator, so differently split values can share a hash;
		// this stays consistent with equals.
		return (deviceHostName + siteServerHostName + customerID + itemReference)
				.hashCode();
	}

	/**
	 * checks if the fully qualified reference is for a controller or device
	 * i.e. item reference is empty implies device reference
	 * 
	 * @return true if the fully qualified reference is for device
	 */
	public boolean isDeviceReference() {
		return itemReference.equals(EMPTY_STRING);
	}

	/**
	 * Return true if string length of all the components are all empty strings
	 * 
	 * @return true if string length of all the components are all empty strings
	 */
	public boolean isEmpty() {
		if (deviceHostName.length() + siteServerHostName.length()
				+ customerID.length() + itemReference.length() == 0)
			return true;
		return false;
	}

	/**
	 * Method to determine if this reference points to a site.
	 * 
	 * @return boolean - true if this reference points to a site.
	 */
	public boolean isSite() {
		// A site is a device named after its site server with the "$site" item.
		return (siteServerHostName.equals(deviceHostName) && itemReference.equals(SITE_ITEM_REFERENCE));
	}

	/**
	 * The site server's own device reference: the same host twice with an empty item.
	 */
	public boolean isSiteDirectorDevice() {
		return (siteServerHostName.equals(deviceHostName) && itemReference.equals(""));
	}

	/**
	 * Returns the fully qualified reference in string format
	 * 
	 * @return Fully qualified reference in string format
	 */
	@Override
	public String toString() {
		return format(customerID, siteServerHostName, deviceHostName, itemReference);
	}

}
