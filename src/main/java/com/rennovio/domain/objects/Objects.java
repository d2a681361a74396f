/*
 * Bean carrying a collection of core Error entries beside a collection of getview Object entries;
 * the objects can be replaced whole through setObject or appended one at a time through addObject.
 */
package com.rennovio.domain.objects;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.Collection;

public class Objects extends AbstractBusinessObject {
	private Collection<com.rennovio.domain.core.Error> error;
    private Collection<com.rennovio.domain.getview.Object> object;
    
	public Collection<com.rennovio.domain.core.Error> getError() {
		return error;
	}
	public void setError(Collection<com.rennovio.domain.core.Error> error) {
		this.error = error;
	}
	public void setObject(Collection<com.rennovio.domain.getview.Object> object) {
		this.object = object;
	}
	public Collection<com.rennovio.domain.getview.Object> getObject() {
		return object;
	}
	
	public void addObject(com.rennovio.domain.getview.Object object) {
		// The ArrayList is created lazily on the first add, so getObject stays null until
		// something is added or set.
		if (this.object == null) {
			this.object = new ArrayList<com.rennovio.domain.getview.Object>();
		}
		this.object.add(object);
	}
}
