/*
 * Describes one summary column: its heading name and whether its cells hold a child item, both
 * read by TSInfo.
 */
package com.rennovio.domain.tailoredsummary;

public class TSColumnInfo
{
	private String name;
	private boolean hasChildItem;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean hasChildItem()
	{
		return hasChildItem;
	}

	public void setHasChildItem(boolean hasChildItem)
	{
		this.hasChildItem = hasChildItem;
	}
}
