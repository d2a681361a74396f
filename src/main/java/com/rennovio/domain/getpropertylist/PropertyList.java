package com.rennovio.domain.getpropertylist;

import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Result of a property list request; either field may be null, and the error is reported through
 * Errorable.
 */
public class PropertyList extends AbstractBusinessObject implements Errorable {
	private
	com.rennovio.domain.core.Error error;
	private
	Object object;


	/**
	 * @see com.rennovio.domain.core.Errorable#getError()
	 */
	public com.rennovio.domain.core.Error getError() {
		return error;
	}

	/**
	 * @param error The error to set.
	 */
	public void setError(com.rennovio.domain.core.Error error) {
		this.error = error;
	}

	/**
	 * @param object The object to set.
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * @return Returns the object.
	 */
	public Object getObject() {
		return object;
	}

}
