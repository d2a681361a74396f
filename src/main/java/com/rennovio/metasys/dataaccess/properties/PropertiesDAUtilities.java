package com.rennovio.metasys.dataaccess.properties;

import java.util.List;

/**
 *
 * Utility Class for the Properties Data Access
 *
 */
class PropertiesDAUtilities {

	/**
	 * Determines whether a list of property ID values is well-formed.
	 * 
	 * @param propertyIds List of property IDs (Integers)
	 * @return true When the list contains one or more non-null, non-negative 
	 * property IDs; false otherwise
	 */
	public static boolean propertyIdsValid(List<Integer> propertyIds) {
		// An empty list is invalid, as is null.
		if (propertyIds == null || propertyIds.size() < 1) {
			return false;
		}

		for (Integer id : propertyIds) {
			// Zero is a valid property id; only negatives are rejected.
			if (id == null || id < 0) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Determines whether a list of object reference values is well-formed.
	 * 
	 * @param objectReferences List of object reference values (Strings) 
	 * @return true When the list contains one or more non-null object 
	 * references; false otherwise
	 */
	public static boolean objectReferencesValid(List<String> objectReferences) {
		// Null or empty lists fail; empty strings are not checked.
		if (objectReferences == null || objectReferences.size() < 1) {
			return false;
		}
		
		for (String objectReference : objectReferences) {
			if (objectReference == null) {
				return false;
			}
		}
		
		return true;
	}
}
