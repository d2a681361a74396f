package com.rennovio.lct;

import java.util.Vector;

//-----------------------------------------------------------------------
//
//							     File: JCLogicSequence.java
//
//						  Description: EasyBuilder logicsequence object. 
//								       Holds the list of references of a
//									   logic sequence.
//							
//				
//-----------------------------------------------------------------------

public class JCLogicSequence
{
	private Vector _referenceList = new Vector();

	public JCLogicSequence()
	{
		super();
	}
	
	/**
	 * Returns the list of references.
	 * 
	 * @return the list of references.
	 */
	public Vector getReference()
	{
		return _referenceList;
	}
	
	/**
	 * Replaces the list of references with the given ones.
	 * 
	 * @param referenceList the new references.
	 */
	public void setReference(Vector referenceList)
	{
	    // The entries are copied into this object's own Vector, which stays the same object. A
	    // Vector taken earlier from getReference sees the new contents, and later changes to the
	    // argument do not affect this list.
	    if (referenceList == _referenceList)
	        return;
	    _referenceList.removeAllElements();
		_referenceList.addAll(referenceList);
	}
}
