/*
 * Top-level holder for GlobalCommandEntry objects; the list starts as an empty Vector and the
 * getter returns it live, so entries can be added in place or the list replaced.
 */
package com.rennovio.domain.globalcommand;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;
import java.util.Vector;

public class GlobalCommandList extends AbstractBusinessObject
{
	private List<GlobalCommandEntry> allGlobalCommandEntries = new Vector<GlobalCommandEntry>();

	public List<GlobalCommandEntry> getAllGlobalCommandEntries() 
	{
		return allGlobalCommandEntries;
	}

	public void setAllGlobalCommandEntries(List<GlobalCommandEntry> allGlobalCommandEntries) 
	{
		this.allGlobalCommandEntries = allGlobalCommandEntries;
	}
	
}
