/*
 * Business object that wraps a collection of Annotation objects; the setter keeps the given
 * collection itself, so later changes to it show through the getter.
 */
package com.rennovio.domain.sharedrep;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class AnnotationCollection extends AbstractBusinessObject
{
	private Collection<Annotation> annotations;

	public void setAnnotations(Collection<Annotation> annotations)
	{
		this.annotations = annotations;
	}

	public Collection<Annotation> getAnnotations()
	{
		return this.annotations;
	}
}
