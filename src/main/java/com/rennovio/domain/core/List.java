/*
 * Wraps a collection of ListElement entries with the inherited nil support; equals compares the
 * collections themselves, and clone gives the copy its own list of cloned elements.
 */
package com.rennovio.domain.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class List extends TypePointer {
    private Collection<ListElement> listElement;

    public Collection<ListElement> getListElement() {
        return listElement;
    }

    public void setListElement(Collection<ListElement> listElement) {
        this.listElement = listElement;
    }
    
    public boolean equals(Object other)
    {
    	if (other instanceof List)
    	{
    		List that = (List) other;
    		return equals(this.getListElement(), that.getListElement());
    	}
    	return false;
    }
    
    /**
     * @return a copy of this List Object holding clones of its elements
     */
    public Object clone() throws CloneNotSupportedException {

    	List listDomain = null;
    	listDomain = (List)super.clone();
    	if(null != this.listElement)
    	{
    		// The copy gets a new ArrayList whatever the source collection type, filled with each
    		// element's clone in source iteration order, so adding to or removing from the copy's
    		// list leaves this one unchanged; a null source stays null from super.clone.
    		listDomain.listElement = new ArrayList<ListElement>();

    		for (Iterator<ListElement> iterator = listElement.iterator(); iterator.hasNext();) 
    		{
    			ListElement element = iterator.next();
    			ListElement listElementEntry = (ListElement)element.clone();
    			listDomain.listElement.add(listElementEntry);
    		}
    	}
    	return listDomain;

    }
    
    @Override
    public int hashCode()
    {
    	return super.hashCode();
    }

}
