/*
 * Holds discovered import objects in two collections, one of loose objects and one of categories
 * that may hold further objects; both are null until set.
 */
package com.rennovio.domain.getDiscoveryStatus;

import com.rennovio.domain.getImportData.Category;

import java.util.Collection;

/**
 * The objects found so far by a discovery, loose and in categories.
 */
public class AvailableObjects {
	/**
	 * Written out in full rather than imported, so Object keeps meaning java.lang.Object in this
	 * file.
	 */
	private Collection<com.rennovio.domain.getImportData.Object> object;
	private Collection<Category> category;

	public Collection<com.rennovio.domain.getImportData.Object> getObject() {
		return object;
	}

	public void setObject(Collection<com.rennovio.domain.getImportData.Object> object) {
		this.object = object;
	}

	public Collection<Category> getCategory() {
		return category;
	}

	public void setCategory(Collection<Category> category) {
		this.category = category;
	}
}
