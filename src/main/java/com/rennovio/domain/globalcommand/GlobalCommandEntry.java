/*
 * Ties together a GCClasses set, a GCCommands set and a type string for one global command entry.
 * Unlike the list wrappers, its fields start as null, so the getters return null until the setters
 * run.
 */
package com.rennovio.domain.globalcommand;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GlobalCommandEntry extends AbstractBusinessObject
{
	private GCClasses allClasses = null;
	private GCCommands allCommands = null;
	private String type = null;
	
	public GCClasses getAllClasses() 
	{
		return allClasses;
	}
	
	public void setAllClasses(GCClasses allClasses) 
	{
		this.allClasses = allClasses;
	}
	
	public GCCommands getAllCommands() 
	{
		return allCommands;
	}

	public void setAllCommands(GCCommands allCommands) 
	{
		this.allCommands = allCommands;
	}

	public String getType() 
	{
		return type;
	}
	
	public void setType(String type) 
	{
		this.type = type;
	}
	
}
