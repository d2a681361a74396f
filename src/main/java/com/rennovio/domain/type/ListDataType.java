/*
 * Presents a list domain value as an ordered array of element DataTypes, which DataTypeFactory
 * builds lazily from the list elements and which is cached in dtArray. The value text, validity,
 * modification state and labels are all derived from that array. The nested containers among the
 * elements are cached separately in cdtArray. Changing the domain object, writability or
 * configurability drops the cached element types so the next access rebuilds them from the domain
 * data.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ListDataType extends AbstractContainerDataType {

	private final static Logger logger = LogManager.getLogger(ListDataType.class);

	// display datatypes
	private DataType[] dtArray = null;

	// contained datatypes
	private ContainerDataType[] cdtArray = null;
	private boolean contentsVisible = false;

	public ListDataType(Data domainObject, Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException {
		super(domainObject, redirectedValues);
		// in case of missing list elements, we want to create an empty list
		if (getDomainData().getList().getListElement() == null) {
			getDomainData().getList().setListElement(new ArrayList<ListElement>());
		}
	}
	
	public void setDomainObject(Object domainObject,Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException {
		// The caches belong to the previous domain object, so they are cleared before the new one
		// is handed over.
		dtArray = null;
		cdtArray = null;
		contentsVisible = false;
		super.setDomainObject(domainObject,redirectedValues);
	}

	boolean validateDataType(Data domainObject) {
		return domainObject.getList() != null;
	}
	
	String getDataTypeDescription() {
		return "list type";
	}

	public boolean setDataInternal(String data) {
		// list types have no data of their own
		return false;
	}

	public void setDataTypeAt(int index, DataType data) {		
		// Only an array that has already been built is updated. If dtArray is not built yet, or
		// the index is past its end, the call is ignored apart from a debug log.
		if( null != dtArray && dtArray.length>index )
		{
			this.dtArray[index] = data;
			updatePropMapping();
		}
		else
		{
			logger.debug("Failed to set List DataType at index " + index + ". dtArray = " + Arrays.toString(dtArray) );
		}
	}
	
	@Override
	public void setContentsVisible(boolean contentsVisible) {
		this.contentsVisible = contentsVisible;
	}
	
	public boolean isValid() {
		// A list with no elements is valid, and the first invalid element ends the scan.
		DataType[] dtArray = getDtArray();
		for(int i=0; i<dtArray.length; i++)
		{
			if(!dtArray[i].isValid())
				return false;
		}

		return true;
	}

	public String getData() {
		DataType[] dtArray = getDtArray();
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<dtArray.length; i++)
		{
			// Null entries show as the text "null", so three elements with a null middle one give
			// "a,null,c".
			if ( dtArray[i] == null ) {
				buf.append("null");
			} else {
				buf.append(dtArray[i].getData());
			}
			if(i != dtArray.length-1)
				buf.append(',');
		}
		return buf.toString();
	}

	public String getProp() {
		return "";
	}

	public DataType getDataTypeAt(int index)
	{
		return (getDtArray())[index];
	}
	
	public DataType[] getDataTypes()
	{
		return getDtArray();
	}
	
	public Object getDomainObject() {
		return getDomainData();
	}

	public String[] getElementLabels() {
		DataType[] dtArray = getDtArray();
		String[] elementLabels = new String[dtArray.length];
		// Labels are 1-based: two elements give "[1]" and "[2]".
		for(int i=1; i<=dtArray.length; i++) 
		{
			elementLabels[i-1] = "["+i+"]";
		}

		return elementLabels;

	}
	
	public String getElementLabel(int index) {
		return "[" + (index+1) + "]";
	}

	public boolean isViewModifiable() {		
		return true;
	}
	
	public boolean isModified() {
		logger.debug("      TESTING if LIST is MODIFIED");
		// The list's own flag is checked first, and elements are polled only when it is false,
		// stopping at the first modified one.
		boolean isModified = super.isModified();
		if(!isModified) {
			DataType[] dtArray = getDtArray();
			for(int i=0; i<dtArray.length; i++)
			{
				if(logger.isDebugEnabled()) {
					logger.debug("           "+ i + " List Element " + dtArray[i].getClass().getName() + " mod=" + dtArray[i].isModified());
				}
				if(dtArray[i].isModified())
				{
					isModified = true;
					break;
				}
			}
		}                    
		logger.debug("      TESTING if LIST is MODIFIED returns " + isModified);
		return isModified;
	}

	public boolean isContentsVisible() {
		return this.contentsVisible;
	}
	
	public String getContainerLabel() {
		StringBuilder sb = new StringBuilder();
		sb.append("List[").append(size()).append("]");
		return sb.toString();
	}
	
	public int size() {
		return getDtArray().length;
	}
	
	public DataType[] getDtArray()
	{
		if ( dtArray == null ) {
			Collection<ListElement> elements = getDomainData().getList().getListElement();
			// With no element collection a new empty array is returned without caching it, so
			// later calls try again.
			if ( elements == null ) {
				return new DataType[0];
			} else {
				dtArray = new DataType[elements.size()];
				Iterator<ListElement> iter = elements.iterator();
				// The loop stops at whichever runs out first, the array or the iterator.
				for(int i = 0; i < dtArray.length && iter.hasNext(); i++)
				{
					ListElement listElement = iter.next();
					dtArray[i] = DataTypeFactory.getDataType(listElement,null);				
				}
				// cdtArray is derived from dtArray, so it must be rebuilt after a new element
				// array is built.
				cdtArray = null;
			}
		}
		return dtArray;
	}
	
	public void setDtArray( DataType[] dtArray )
	{
		this.dtArray = dtArray;
		updatePropMapping();
	}
	
	public void setWritable(boolean isEditable) 	{
		super.setWritable(isEditable);
		// Discard the element types so the next access rebuilds them after the flag change.
		setDtArray(null);
	}
	public void setConfigurable(boolean isConfigurable)		{
		super.setConfigurable(isConfigurable);
		setDtArray(null);
	}
	public Object clone() throws CloneNotSupportedException
	{
		ListDataType ldt;
		// super.clone leaves the copy sharing dtArray. The array is therefore copied and each
		// non-null element cloned, and cdtArray is cleared so the copy rebuilds it from its own
		// elements.
		ldt = ( ListDataType ) super.clone();
		ldt.cdtArray = null;
		if ( null != dtArray ) {
			ldt.dtArray = dtArray.clone();
			int length = ldt.dtArray.length;
			for ( int i=0; i<length; i++ ) {
				if ( null != dtArray[i])
					ldt.dtArray[i] = ( DataType ) dtArray[i].clone();
			}
		}
		return ldt;
	}


	protected boolean allowCategory(int category) {
		// No category is accepted for plain lists.
		switch (category) {
		default:
			return false;
		}
	}
	
	public boolean containsContainers() {
		return getContainerDataTypes().length > 0;
	}
	
    public ContainerDataType[] getContainerDataTypes(){
		// A child is collected only when both it and this list are in DEFAULT_CATEGORY, so a list
		// in any other category reports no containers.
		if(cdtArray == null) {
			DataType[] dtArray = getDtArray();
			Vector<DataType> v = new Vector<DataType>();
			for (int i = 0; i < dtArray.length; i++) {
			   if (dtArray[i] instanceof ContainerDataType) {
				   if(dtArray[i].getCategory() == DEFAULT_CATEGORY
						   && getCategory() == DEFAULT_CATEGORY) {
					   v.add(dtArray[i]);					   
				   }
			   }			
			}
			cdtArray = new ContainerDataType[v.size()];
			cdtArray = v.toArray(cdtArray);
		}
		return cdtArray;

	}
}
