/*
 * Wraps a list of GCClass objects, starting as an empty Vector; the getter returns the live list,
 * so callers can add to it in place.
 */
package com.rennovio.domain.globalcommand;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;
import java.util.Vector;

public class GCClasses extends AbstractBusinessObject
{
	private List<GCClass> allGCClasses = new Vector<GCClass>();

	public List<GCClass> getAllGCClasses() 
	{
		return allGCClasses;
	}

	public void setAllGCClasses(List<GCClass> allGCClasses) 
	{
		this.allGCClasses = allGCClasses;
	}
	
}
