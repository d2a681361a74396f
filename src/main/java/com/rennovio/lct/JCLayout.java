package com.rennovio.lct;

import com.rennovio.graph.dataobject.LayoutExt;

/**
 * JCLayout is a Layout that contains extra data
 * The dataContainer classes are used to contain this extra data.
 * Basically this class is the same as the LayoutExt superclass.
 */
public class JCLayout extends LayoutExt
{
	/**
	 * Holds no extra state of its own.
	 */
	public JCLayout()
	{
	}
}
