/*
 * Keeps an ordered group of Parameter objects, filled one at a time through add or replaced
 * wholesale. Clone gives the copy its own ArrayList of cloned elements, so adding to or removing
 * from one list leaves the other unchanged.
 */
package com.rennovio.domain.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ParameterList
implements Cloneable

{
	private Collection<Parameter> parameter;

  /**
   * Constructor: ParameterList
   * 
   */
  public ParameterList() {
    super();
    // Starts empty so add works without an earlier setParameter call.
    parameter = new ArrayList<>();
  }

//===============================================================================================
// Accessors
//===============================================================================================

	/**
	 * Accessor: getParameter
	 * 
	 * @return Returns the parameter.
	 * * @spring.property
	 */
	public Collection<Parameter> getParameter() {
		return parameter;
	}


	/**
	 * @param newParameter
	 */
	public void setParameter(Collection<Parameter> newParameter) {
		// Keeps the caller's collection itself, not a copy, so later changes on either side are
		// shared; clone turns a null into an empty list.
		this.parameter = newParameter;
	}	


//===============================================================================================
// Methods
//===============================================================================================

	/**
	 * @param parm
	 */
	public void add(Parameter parm) {
		parameter.add(parm);
	}




	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */

	public Object clone()
	{
		try
		{
			ParameterList newThis = (ParameterList)super.clone();
			// A fresh ArrayList whatever the source type, so the clone never shares storage with
			// the original.
			Collection<Parameter>	newList = new ArrayList<>();
		  	if ( parameter != null ) {
					for (Iterator<Parameter> it = parameter.iterator(); it.hasNext();) {
						Parameter parm = it.next();
						newList.add((Parameter)parm.clone());
					}
			}
			newThis.parameter = newList;

			return newThis;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

}
