package com.rennovio.domain.getview;

import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Shallow clone: the error and the object are shared with the copy.
 */
public class ViewData extends AbstractBusinessObject implements Cloneable, Errorable {

	private
	com.rennovio.domain.core.Error error;
	private
	Object object;
	
	public ViewData() {
		super();
	}

	/**
	 * Shallow copy
	 */
	public java.lang.Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null; // we already are cloneable...
		}
	}

	/**
	 * @see com.rennovio.domain.core.Errorable#getError()
	 */
	public com.rennovio.domain.core.Error getError() {
		return error;
	}

	/**
	 * @return Returns the object.
	 */
	public Object getObject() {
		return object;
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
}
