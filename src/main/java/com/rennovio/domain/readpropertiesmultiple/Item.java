package com.rennovio.domain.readpropertiesmultiple;

import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Holds either an object or an error for one entry of a read-properties-multiple result; the
 * serializer accessors always throw.
 */
public class Item extends AbstractBusinessObject implements Errorable {

	private com.rennovio.domain.getview.Object object;

	private com.rennovio.domain.core.Error error;

	/**
	 * Getter for object.
	 * 
	 * @return the object
	 */
	public com.rennovio.domain.getview.Object getObject() {
		return this.object;
	}

	/**
	 * Setter for object.
	 * 
	 * @param object
	 *            the object to set
	 */
	public void setObject(com.rennovio.domain.getview.Object object) {
		this.object = object;
	}

	/**
	 * Getter for error.
	 * 
	 * @return the error
	 */
	@Override
	public com.rennovio.domain.core.Error getError() {
		return this.error;
	}

	/**
	 * Setter for error.
	 * 
	 * @param error
	 *            the error to set
	 */
	public void setError(com.rennovio.domain.core.Error error) {
		this.error = error;
	}

	/**
	 * Always throws UnsupportedOperationException, so anything that asks this object for a
	 * serializer fails.
	 */
	public Object getSerializer() {
		throw new UnsupportedOperationException("Method getSerializer() not yet implemented.");
	}

	public void setSerializer(Object serializer) {
		throw new UnsupportedOperationException("Method setSerializer() not yet implemented.");
	}

}
