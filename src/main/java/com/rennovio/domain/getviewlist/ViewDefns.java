package com.rennovio.domain.getviewlist;

import java.util.Collection;

/**
 * Holds a raw, untyped collection of view definitions plus an item category.
 */
public class ViewDefns 
{
	private Collection viewDefn;
    private Integer itemCategory;

	public ViewDefns()
	{
		
	}
	/**
	 * returns the value of viewDefn
	 */
	public Collection getViewDefn() {
		return viewDefn;		
	}
	
	/**
	 * sets viewDefn
	 */
	public void setViewDefn(Collection viewDefn) {
		this.viewDefn = viewDefn;
	}

    /**
     * Sets an itemCategory value
     */
    public void setItemCategory(Integer itemCategory)
    {
        this.itemCategory = itemCategory;
    }

    /**
     *Gets an itemCategory value
     */
    public Integer getItemCategory()
    {
        return itemCategory;
    }


}
