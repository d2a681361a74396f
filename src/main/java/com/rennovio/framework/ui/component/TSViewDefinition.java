/*
 * View definition that adds two lists to the base view definition, summary definition items and
 * child items. Both lists stay null until their setters run.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSSumDefItem;

import java.util.Vector;

public class TSViewDefinition extends DefaultViewDefinition
{	
	private Vector<TSSumDefItem> authSumDefList;
	private Vector<TSChildItem> childItemList;	
	
	public TSViewDefinition(String viewName)
	{
		super(viewName);
	}	
	
	public TSViewDefinition(String viewName, int viewSource, int viewType)
	{
		super(viewName, viewSource, viewType);
	}

	/**
	 * The stored Vector itself is returned, so changes a caller makes to it show up in this
	 * definition.
	 */
	public Vector<TSSumDefItem> getAuthSumDefList()
	{
		return authSumDefList;
	}

	public void setAuthSumDefList(Vector<TSSumDefItem> authSumDefList)
	{
		this.authSumDefList = authSumDefList;
	}

	public Vector<TSChildItem> getChildItemList()
	{
		return childItemList;
	}

	public void setChildItemList(Vector<TSChildItem> childItemList)
	{
		this.childItemList = childItemList;
	}	
}
