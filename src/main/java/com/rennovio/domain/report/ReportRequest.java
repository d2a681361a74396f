/*
 * Holds the parameters of a report request, a type, a maximum count, a start key and a dictionary
 * flag, all filled through setters and left at null, 0, 0 and false until then. Both
 * marshalBusinessObject forms return null, so this object builds no XML element.
 */
package com.rennovio.domain.report;

import com.rennovio.framework.command.remote.BusinessObject;

import org.w3c.dom.Element;

public class ReportRequest implements BusinessObject
{
	private String type;
	private int maxCount;
	private int startKey;
	private boolean useDictionary;
	
	public String getType()
	{
		return type;
	}
	public int getMaxCount()
	{
		return maxCount;
	}
	public int getStartKey()
	{
		return startKey;
	}
	public boolean getUseDictionary()
	{
		return useDictionary;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setMaxCount(int maxCount)
	{
		this.maxCount = maxCount;
	}
	public void setStartKey(int startKey)
	{
		this.startKey = startKey;
	}
	public void setUseDictionary(boolean useDictionary)
	{
		this.useDictionary = useDictionary;
	}
	public Element marshalBusinessObject()
	{
		return null;
	}
	public Element marshalBusinessObject(String name)
	{
		return null;
	}
}
