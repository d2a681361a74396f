/*
 * Carries a collection of ReadPropertiesInputs, each holding a name and the properties to read.
 * The collection is null until set, and both serializer accessors throw
 * UnsupportedOperationException.
 */
package com.rennovio.domain.readpropertiesmultiple;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class ReadProperties extends AbstractBusinessObject {
	private Collection<ReadPropertiesInputs> objects = null;

	public Collection<ReadPropertiesInputs> getObjects() {
		return this.objects;
	}

	public void setObjects(Collection<ReadPropertiesInputs> objects) {
		this.objects = objects;
	}

	public Object getSerializer() {
		throw new UnsupportedOperationException("Method getSerializer() not yet implemented.");
	}

	public void setSerializer(Object serializer) {
		throw new UnsupportedOperationException("Method setSerializer() not yet implemented.");
	}

}
