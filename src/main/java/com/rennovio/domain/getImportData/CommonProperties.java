package com.rennovio.domain.getImportData;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The base objects (one per object class) that hold the properties every imported object of that
 * class has in common.
 */
public class CommonProperties {
	/**
	 * Starts empty so objects can be added at once; setObject may replace it with null.
	 */
	private Collection<Object> object = new ArrayList<Object>();

	public Collection<Object> getObject() {
		return object;
	}

	public void setObject(Collection<Object> object) {
		this.object = object;
	}
}
