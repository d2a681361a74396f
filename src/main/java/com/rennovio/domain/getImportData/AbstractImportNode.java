package com.rennovio.domain.getImportData;

/**
 * A node of the import data tree: either a category or an object. Both can be mapped and tagged
 * for mapping.
 */
public interface AbstractImportNode {

	/**
	 * Categories answer true and import objects false.
	 */
	boolean getIsCategory();

	/**
	 * May return null when never set.
	 */
	Boolean getMapped();

	void setMapped(Boolean isMapped);

	Boolean getIsTaggedForMapping();

	void setIsTaggedForMapping(boolean value);
}
