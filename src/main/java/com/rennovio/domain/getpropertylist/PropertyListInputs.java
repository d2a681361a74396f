package com.rennovio.domain.getpropertylist;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * POJO for invoking a getPropertyList transaction.
 *
 */
public class PropertyListInputs extends AbstractBusinessObject {

	/**
	 * All three inputs are strings and default to null, so an unset value is passed on as null
	 * rather than empty.
	 */
	String classId = null;
	String classVersion = null;
	String filter = null;

	/**
	 * Set object document serializer. Not implemented.
	 * @param serializer
	 */
	public void setSerializer(Object serializer) {
		// Always throws UnsupportedOperationException; no serializer is ever stored.
		throw new UnsupportedOperationException("Method setSerializer() not yet implemented.");
	}

	/**
	 * Set class ID.
	 * @param id
	 */
	public void setClassId(String id) {
		this.classId = id;
	}

	/**
	 * Set class version.
	 * @param version
	 */
	public void setClassVersion(String version) {
		this.classVersion = version;
	}

	/**
	 * Set object filter.
	 * @param filter
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Get object document serializer. Not implemented.
	 * @return serializer
	 */
	public Object getSerializer() {
		// Always throws UnsupportedOperationException, so bean tools that read every getter will
		// fail on this property.
		throw new UnsupportedOperationException("Method getSerializer() not yet implemented.");
	}


	/**
	 * Get class ID
	 * @return String
	 */
	public String getClassId() {
		return this.classId;
	}

	/**
	 * Get class version
	 * @return
	 */
	public String getClassVersion() {
		return this.classVersion;
	}

	/**
	 * Get object filter.
	 * @return
	 */
	public String getFilter() {
		return this.filter;
	}

}
