package com.rennovio.framework.type;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;

/**
 * Interface for an instance of type bas1:ObjRef.
 * 
 */
public interface ObjRefInterface extends DataType
{
	/**
	 * Returns a NavNode associated with an object reference.
	 * 
	 */
	NavNode getObjRef();

	/**
	 * Sets NavNode of NavContainer that is an object reference.
	 * 
	 */
	void setObjRef(NavNode node);
	
	/**
	 * Returns the class identifiers used to filter the object reference.
	 * 
	 */
	ArrayList<Integer> getFilteredClassIds();
	        
}
