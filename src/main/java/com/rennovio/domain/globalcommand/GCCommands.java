/*
 * Holds an untyped list of commands, starting as an empty Vector; the getter returns the live list
 * rather than a copy.
 */
package com.rennovio.domain.globalcommand;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;
import java.util.Vector;

public class GCCommands extends AbstractBusinessObject
{
	private List allGCCommands = new Vector();

	public List getAllGCCommands() 
	{
		return allGCCommands;
	}

	public void setAllGCCommands(List allGCCommands) 
	{
		this.allGCCommands = allGCCommands;
	}
}
