/*
 * Holds one object reference and the property IDs to read from it, plus the optional archive and
 * customer fields kept in ItemRequest. Both constructors validate before returning, so every
 * constructed request has a non-null reference and a valid ID list.
 */
package com.rennovio.metasys.dataaccess.properties;

import java.util.List;

/**
 * Request submitted to the COMM Generic Bus to read properties from the object
 * identified by its object reference.
 * 
 *
 */
public class ItemReadRequest extends ItemRequest {
	private String objectReference = null;
	private List<Integer> propertyIds = null;

	public ItemReadRequest(String objectReference, List<Integer> propertyIds, String archiveName, String customerId) {
		this.objectReference = objectReference;
		this.propertyIds = propertyIds;
		this.archiveName = archiveName;
		this.customerId = customerId;

		// Runs only after all fields are assigned, because it reads them. It throws
		// IllegalArgumentException on a null reference, or on an ID list that is null, empty,
		// holds nulls or holds a negative ID.
		verifyArguments();
	}

	public ItemReadRequest(String objectReference, List<Integer> propertyIds) {
		this(objectReference, propertyIds, null, null);
	}

	protected void verifyArguments() {
		if (objectReference == null) {
			throw new IllegalArgumentException("null object reference");
		}

		if (PropertiesDAUtilities.propertyIdsValid(propertyIds) == false) {
			throw new IllegalArgumentException("Property Ids List must be non-null, contain no "
					+ "null elements, and contain at least one element.  "
					+ "All property IDs must be non-negative.");
		}
	}

	public String getObjectReference() {
		return objectReference;
	}

	public List<Integer> getPropertyIds() {
		return propertyIds;
	}
}
