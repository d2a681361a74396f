/*
 * Presents a listof domain value as an array of element DataTypes, which DataTypeFactory builds
 * lazily from the Listof data. It passes the element UniqueProp when the ListofProp is known.
 * addElement, removeElement and swap change the domain Listof first and then rebuild or realign
 * the element array, so the two stay in step. Validity is either the conjunction of the elements'
 * validity or a CustomValidator's verdict, and listeners are told only when that result changes.
 * Labels depend on the category, with TABLE_CATEGORY using struct field names. Error detail
 * messages for the field are collected in a list.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ListOfDataType extends AbstractContainerDataType implements ListOfInterface, FieldValidationErrorDetailsProvider {

    /**
     * Element types in list order; null until getDtArray builds them.
     */
    private DataType[] dtArray = null;
    private ContainerDataType[] cdtArray = null;
    private boolean contentsVisible = false;
    /**
     * Element type used by addElement to create a new entry; while it is null, adding is refused.
     */
    private NMToken contentType = null;
    /**
     * Struct field names used as column labels in TABLE_CATEGORY.
     */
    private String[] tableCatLabelCache = null;
    private boolean isViewModifiable = true;
    /**
     * Last validity reported to listeners. It starts false, so the first valid result fires
     * events.
     */
    boolean lastState = false;
    private final static Logger logger = LogManager.getLogger(ListOfDataType.class);
    private static final int MAX_ITEMS_FOR_TOOLTIP = 25;
    private CustomValidator customValidator = null;
    private List<String> errorDetailsMessagesList = new ArrayList<>();

    public ListOfDataType(Data domainObject,
            Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException {
        super(domainObject, redirectedValues);
        // contentType is set only when the domain data carries a unique prop; otherwise it stays
        // null and addElement returns null.
        if ( getDomainData().getUniqueProp() != null ) {
        	contentType =  NMToken
            .getType(getDomainData().getUniqueProp().getListofProp().getType());
        }
    }
        
    public ListOfDataType(Data domainObject,
            Hashtable<Integer, RedirectedValue> redirectedValues, String parentReference) throws InvalidPropertyException {
        this(domainObject, redirectedValues);
        setParentReference(parentReference);
    }
    
    public void setCustomValidator (CustomValidator customValidator) 
	{
    	this.customValidator = customValidator;
    }
	
    public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> redirectedValues) throws InvalidPropertyException {
    	// Everything derived from the old domain object is cleared before switching, and
    	// contentType is then rebuilt from the new one.
    	dtArray = null;
    	cdtArray = null;
    	contentType = null;
    	tableCatLabelCache = null;
        super.setDomainObject(domainObject, redirectedValues);
        // recreate contentType
        if ( getDomainData().getUniqueProp() != null ){
            contentType =  NMToken.getType(getDomainData().getUniqueProp().getListofProp().getType());
        }
    }
 
	boolean validateDataType(Data domainObject) {
		return domainObject.getListof() != null;
    }
 
    String getDataTypeDescription() {
    	return "listof type";
    }

    @Override
    public boolean isValid() 
    {
    	boolean tempState = true;
        // A list that is neither configurable nor writable and has no custom validator is always
        // valid. Events fire only on the first such call made while lastState is false.
        if(!isConfigurable() && !isWritable() && customValidator == null) 
        {
            if ( !lastState ) {
            	lastState = true;
            	fireValidityChangeEvent( new ChangeEvent ( this ));
            	fireValueChangeEvent();	
            }
        	return true;
        }
        // Without a custom validator every element must be valid, and an empty list passes.
        if ( customValidator == null ) 
        {

        	DataType[] dtArray = getDtArray();
            for(int i=0; i<dtArray.length; i++) 
            {
                if(!dtArray[i].isValid()) 
                {
                	tempState = false;
                	break;
                }
            }
        } 
        else 
        {
        	tempState = customValidator.isValid();
        }
        
        // Listeners get a validity event plus a value event only on a change: once lastState is
        // true, further valid results fire nothing until an invalid one flips it.
        if (lastState != tempState) 
        {
        	lastState = tempState;
        	fireValidityChangeEvent( new ChangeEvent ( this ) );
        	fireValueChangeEvent();
        }
        return tempState;

    }
    
    public String getData() 
    {
    	// In LOAD_RATING_CATEGORY the shown value is a localized title, not the element values.
    	if(getCategory() == LOAD_RATING_CATEGORY) 
    	{
    		return LangStringResources.getString("loadrating.listof.title");
    	} 
    	else 
    	{
		    StringBuffer buf = new StringBuffer();	
		    DataType[] dtArray = getDtArray();
		    for(int i=0; i<dtArray.length; i++) 
		    {
		        // Null elements appear as "null" in the comma-separated text.
		        if(dtArray[i] == null) 
		        {
		            buf.append("null");
		        } 
		        else 
		        {
		            buf.append(dtArray[i].getData());
		        }
		        if(i != dtArray.length-1) 
		        {
		            buf.append(',');
		        }
		    }

		    return buf.toString();
    	}
    }
 
	public boolean setDataInternal(String data) {
		return false;
	}

    public String getProp() 
    {
        return "";
    }
 
    public DataType getDataTypeAt(int index) {
    	return getDtArray()[index];
    }
 
    public DataType[] getDataTypes() {
        return getDtArray();
    }
 
    public int size() {
    	return getDtArray().length;
    }
 
    public Object getDomainObject() {
        return getDomainData();
    }
 
    private String[] getTableCatElementLabels() {
    	// The labels are built only in TABLE_CATEGORY; in any other category this returns the
    	// current cache, which stays null. There is one label per struct element, not per row.
    	// getCategory reports TABLE_CATEGORY only when the unique prop, the listof prop, its
    	// unique prop and the struct prop are all present.
    	if ( tableCatLabelCache == null && (getCategory() == TABLE_CATEGORY) ) {
    		ArrayList<StructElementProp> spl =
    			new ArrayList<StructElementProp>(getDomainData().getUniqueProp()
    					.getListofProp().getUniqueProp().getStructProp().getStructElementProp());
    		tableCatLabelCache = new String[spl.size()];
    		for ( int i = 0; i < spl.size(); i++ ) {
        		tableCatLabelCache[i] = DictionaryUtil.
        				getStructPropName((spl.get(i)).getId());
    		}
    	}
        return tableCatLabelCache;
    }
    
    public String getToolTipText() 
    {
    	StringBuilder strBuilder = new StringBuilder();
    	DataType[] dtArray = getDtArray();
        
    	// An empty list gives an empty string rather than an HTML tooltip.
    	if ( dtArray.length >= 1 ) 
        {
        	boolean moreRowsExist = false;
        	int endDisplayElement = dtArray.length;
        	
        	// Rows are capped at 25 and the rest are summed up in one line: 30 elements give rows
        	// [1] to [25] and then "[26 - 30] ...".
        	if (endDisplayElement > MAX_ITEMS_FOR_TOOLTIP) 
        	{
        		moreRowsExist = true;
        		endDisplayElement = MAX_ITEMS_FOR_TOOLTIP;
        	}
  
        	strBuilder.append( "<HTML>");
        	//display each element up to max defined
        	for(int i=0; i<endDisplayElement; i++) 
        	{	
        		// Each row shows the element type's toString form.
        		strBuilder.append( "<BR>&nbsp;&nbsp;[" + (i + 1) + "]&nbsp;&nbsp;&nbsp;" + dtArray[i] );        		
        	}
        	
        	if (moreRowsExist) 
            {
        		strBuilder.append( "<BR>&nbsp;&nbsp;[" + (MAX_ITEMS_FOR_TOOLTIP + 1)  + " - " + dtArray.length + "]&nbsp;&nbsp;&nbsp;...");
            }
        	
        	strBuilder.append( "</HTML>" );
        }
        
        return strBuilder.toString();
    }
    
    public String[] getElementLabels() 
    {
        DataType[] dtArray = getDtArray();
        // In TABLE_CATEGORY the labels are column names, so their count follows the struct fields
        // rather than dtArray.length. Otherwise they are 1-based indexes.
        if (getCategory() == TABLE_CATEGORY) {
        	return getTableCatElementLabels();
        } else {
	        String[] elementLabels = new String[dtArray.length];
	        for(int i=1; i<=dtArray.length; i++) {
	            elementLabels[i-1] = "["+i+"]";
	        }
	        return elementLabels;
        }
    }
    
    public String getElementLabel(int index) {
    	if (getCategory() == TABLE_CATEGORY) {
    		return getTableCatElementLabels()[index];
    	} else { 
        	return "["+(index+1)+"]";
    	}
    }
    
    public boolean isViewModifiable() {
        return isViewModifiable;
    }
    
	public void setIsViewModifiable(boolean viewMod){
		isViewModifiable = viewMod;
	}
	
	public void setContentsVisible(boolean contentsVisible) {
		this.contentsVisible = contentsVisible;
	}
	
	public boolean isContentsVisible() {
		return this.contentsVisible;
	}
	
	public String getContainerLabel() {
		int list_size= size();
		String container_label = "Listof[" + list_size + "]";
		// A single element is appended after the count, as "Listof[1] - " followed by that
		// element's text.
		if( list_size == 1){
			container_label +=  " - " + getDtArray()[0] ;
		}
		return container_label;
	}
	
	public int getListOfCount(){
		return getDtArray().length;
	}
	
	public void swap(int index0, int index1) 
    {

		// Both indices must be in range. The element types and the entries of the array returned
		// by getCurValue are exchanged at the same positions, so they stay aligned. Equal indices
		// change nothing but still mark the list modified.
		DataType[] dtArray = getDtArray();
		DataType savedElement = dtArray[index0];
		Object    savedDomainObject = (this.getDomainData().getListof().getCurValue())[index0];

		dtArray[index0] = dtArray[index1];  
		(this.getDomainData().getListof().getCurValue())[index0] = (this.getDomainData().getListof().getCurValue())[index1];  

		dtArray[index1] = savedElement;
		(this.getDomainData().getListof().getCurValue())[index1] = savedDomainObject;  

		setModified(true);
    }
	
	public Integer getLimit()
	{
		// null means no limit, since addElement caps the count only when a limit is given.
		UniqueProp uniqueProp = this.getDomainData().getUniqueProp();
		if (uniqueProp == null )
		{
			return null;
		}
		ListofProp listofProp = uniqueProp.getListofProp();
		if (listofProp == null )
		{
			return null;
		}
		return listofProp.getLimit();
	}
	
	public DataType addElement()
	{
		Integer limit = getLimit();
		// Returns null with no change once the count has reached the limit, or when no element
		// type is known to add.
		if	(null==contentType || (null!=limit && limit<=getDtArray().length))
		{
			return null;
		}
		else
		{
	       // The domain Listof is replaced by one with an empty contentType element appended, then
	       // the element types are rebuilt, so the last one is the new element. With limit 3 and
	       // three elements, nothing is added.
	       this.getDomainData().setListof( DomainObjectUtilities.addEmptyElement(this.getDomainData().getListof(), contentType ));
	       resynchDataTypeArrayFromDomainData();
           DataType dt[] = getDtArray();
           setModified(true);
		   return dt[dt.length-1];
		}
	}
	
	public boolean removeElement(int index)
	{
		// An out-of-range index returns false and leaves the list and its modified flag untouched.
		if( index < this.getDtArray().length && index>=0 )
		{
		    this.getDomainData().setListof(
		    		DomainObjectUtilities.removeElement(this.getDomainData().getListof()
		    		 , index));
		    // Rebuild from the shortened domain list so the element types keep matching their
		    // positions.
		    resynchDataTypeArrayFromDomainData();
            setModified(true);
			return true;
		}
		else
		{
			return false;
		}		
	}

    public boolean isModified() {
            // The list's own flag is tested first, and elements are polled only if it is false,
            // stopping at the first modified one.
            boolean isModified = super.isModified();
            logger.debug ("ListOf checking modified..." );
            if(!isModified) {
                    DataType[] dtArray = getDtArray();
                    for(int i=0; i<dtArray.length; i++) {
                          	if(logger.isDebugEnabled()) {
                          		logger.debug("   " + i + " ListOf checking " + dtArray[i].getClass().getName() + " " + dtArray[i].isModified());
                          	}
                          	if(dtArray[i].isModified())
                          	{
                          		isModified = true;
                          		break;
                          	}
                    }
            }
            logger.debug ("ListOf checking modified returns " + isModified);
            return isModified;
    }
    
	private DataType[] getDtArray()
    {
    	if ( dtArray == null ) {
    	    // Elements are built with the element UniqueProp when the ListofProp chain exists, and
    	    // with null otherwise. setDtArray stores the result and clears the container cache.
    	    PropertyState propertyState = DataTypeFactory.createPropertyState(this);
	           if    ( this.getDomainData().getUniqueProp()!=null && this.getDomainData().getUniqueProp().getListofProp()!=null)
	           {
	        	   	this.setDtArray (       DataTypeFactory.getDataType(             		this.getDomainData().getListof(),
	        	       		this.getDomainData().getUniqueProp().getListofProp().getUniqueProp(), this.getPropMap(),false,propertyState, this)  );  
	           } else
	           {
	        	   	this.setDtArray ( DataTypeFactory.getDataType(             		this.getDomainData().getListof(),
	        	       		null, this.getPropMap(),false,propertyState, this)  );  
	           } 
    	}
        
    	return dtArray;
    }
	
	private void setDtArray (DataType[] dt)
    {
    	this.dtArray = dt;
    	// cdtArray is derived from dtArray, so any new element array makes it stale.
    	this.cdtArray = null;
    	updatePropMapping();
    }
    
	public void setWritable(boolean isEditable){
		super.setWritable(isEditable);
		setDtArray(null);
	}

	public void setConfigurable(boolean isConfigurable){
		super.setConfigurable(isConfigurable);
		setDtArray(null);
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		ListOfDataType lodt = ( ListOfDataType ) super.clone();
		// The copy drops the element caches so it rebuilds them for itself, and the label array is
		// copied so the two objects do not share it.
		lodt.dtArray = null;
		lodt.cdtArray = null;
		if ( null != tableCatLabelCache ) {
			lodt.tableCatLabelCache = tableCatLabelCache.clone();
		}
		return lodt;
	}

	/**
	 * Only these seven categories are accepted for a listof.
	 */
	protected boolean allowCategory(int category) {
		switch (category) {
		case TABLE_CATEGORY:
		case IMPORT_DATA_CATEGORY:
		case LOAD_RATING_CATEGORY:
		case ALARM_VALUES_EXTENSION_CATEGORY:
		case DEFAULT_UI_EDITOR_CATEGORY:
		case LISTOF_UNIQUE_CATEGORY:
		case DDA_AUDIT_FILTERS_CATEGORY:
			return true;
		default:
			return false;
		}
	}
	
	public boolean containsContainers() {
		return getContainerDataTypes().length > 0;
	}
	
	public int getCategory() {
		// TABLE_CATEGORY needs the struct prop of the element UniqueProp for its labels, so if any
		// link in that chain is missing the category reads as 0.
		if (super.getCategory() == TABLE_CATEGORY) {
			if (getDomainData() == null || getDomainData().getUniqueProp() == null ) {
				return 0;
			}
			if ( getDomainData().getUniqueProp().getListofProp() == null ||
					getDomainData().getUniqueProp().getListofProp().getUniqueProp() == null) {
				return 0;
			}
			if ( getDomainData().getUniqueProp().getListofProp().getUniqueProp().getStructProp() == null) {
				return 0;
			}
		}
		return super.getCategory();
	}
	
    public ContainerDataType[] getContainerDataTypes(){
		if(cdtArray == null) {
			DataType[] dtArray = getDtArray();
			Vector<DataType> v = new Vector<DataType>();
			for (int i = 0; i < dtArray.length; i++) {
			   if (dtArray[i] instanceof ContainerDataType) {
				   // Containers are collected only when both the child and this list are in
				   // DEFAULT_CATEGORY, so in any other category the result is empty and
				   // containsContainers is false.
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
    
    public void resynchDataTypeArrayFromDomainData() {
	   // Unlike getDtArray, this rebuilds even when an array already exists, which addElement and
	   // removeElement need after changing the domain list.
	   PropertyState propertyState = DataTypeFactory.createPropertyState(this);
       this.setDtArray(DataTypeFactory.getDataType(             		this.getDomainData().getListof(),
    		this.getDomainData().getUniqueProp()==null || this.getDomainData().getUniqueProp().getListofProp()==null ? null : this.getDomainData().getUniqueProp().getListofProp().getUniqueProp(), this.getPropMap(),false,propertyState,  this) );    
    }
    
    @Override
	public void addErrorDetailsMessage(final String errorDetailsMessage) 
    {
    	this.errorDetailsMessagesList.add(errorDetailsMessage);
	}

	@Override
	public List<String> getErrorDetailsList() 
	{
		// A copy is returned, so callers cannot change the stored messages through it.
		return new ArrayList<>(this.errorDetailsMessagesList);
	}

	@Override
	public String getFieldName() 
	{
		return DictionaryUtil.getPropertyName(getPropertyId());
	}

	@Override
	public boolean hasErrorDetails() 
	{
		// True once any message has been added and removeAll has not cleared it since.
		return  listSize() > 0;
	}

	@Override
	public int listSize() 
	{		
		return this.errorDetailsMessagesList.size();
	}

	@Override
	public void removeAll() 
	{
		this.errorDetailsMessagesList.clear();
	}
}
