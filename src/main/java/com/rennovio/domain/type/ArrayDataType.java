/*
 * Wraps an array domain value as a container data type whose elements are built as child data
 * types by DataTypeFactory on first use and kept in dtArray. IP and MAC arrays are edited as one
 * text: setDataInternal validates the string, splits it at '.' or ':' and writes each number into
 * both the element types and the domain array's unsigned bytes. For these two categories getData
 * discards the elements and rebuilds the text from the domain array on every call. Other
 * categories join element data with commas and cache the result. setDomainObject clears every
 * cache, and the writable and configurable setters drop dtArray so it is rebuilt with fresh
 * property state.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.ArrayProp;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Container data type for arrays. IP (category 12) and MAC (category 38)
 * addresses are edited as a single string, table arrays (category 15) are
 * labelled by their struct element names.
 */
public class ArrayDataType extends AbstractContainerDataType {

    /**
     * Element data types created by getDtArray; null means they are rebuilt from the domain array
     * on next access.
     */
    private DataType[] dtArray = null;
    /**
     * Elements of dtArray that are containers, cached by getContainerDataTypes and cleared by
     * setDtArray because it is derived from dtArray.
     */
    private ContainerDataType[] cdtArray = null;
    /**
     * View state for expanding or collapsing the contents; no other method here reads it.
     */
    private boolean contentsVisible = false;
    /**
     * Struct element names for table arrays, built once by getTableCatElementLabels and kept until
     * setDomainObject.
     */
    private String[] tableCatLabelCache = null;
    /**
     * Text form of the array. Categories 12 and 38 rebuild it on every getData call; other
     * categories keep it until setDataInternal or setDomainObject clears it.
     */
    private String STRING_CACHE = null;
    /**
     * Result of the last address check. It is reset to null only in setDataInternal and
     * setDomainObject, so a stored result outlives later element changes.
     */
    private Boolean VALIDITY_CACHE = null; 

    public ArrayDataType(Data dobject, Hashtable<Integer, RedirectedValue> redirectedVals)
    throws InvalidPropertyException {
        super(dobject, redirectedVals);
    }
    
    /**
     * @see com.rennovio.framework.type.DataType#setDomainObject(java.lang.Object, java.util.Hashtable)
     */
    public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> redirectedVals) throws InvalidPropertyException {
        // Each cache belongs to the previous domain object, so all are cleared before the
        // superclass installs the new one.
        dtArray = null;
        cdtArray = null;
        contentsVisible = false;
        tableCatLabelCache = null;
        STRING_CACHE = null;
        VALIDITY_CACHE = null;

        super.setDomainObject(domainObject, redirectedVals);
        
        // A missing array, or one without a current value, is replaced by a fresh array built from
        // the property's ArrayProp. The element types are then dropped so getDtArray rebuilds them
        // over the new array, and an IP array gets its zero address from setIntialValue.
        if (getDomainData().getArray() == null || getDomainData().getArray().getCurValue() == null) {
            getDomainData().setArray(DomainObjectUtilities.createArrayObject(
                    getDomainData().getUniqueProp().getArrayProp()));
            setDtArray(null);
            updatePropMapping();
            setIntialValue();
        }
    }

    /**
     * @see com.rennovio.domain.type.AbstractDataType#validateDataType(com.rennovio.domain.core.Data)
     */
    boolean validateDataType(Data domainObject) {
        return (domainObject.getArray() != null);
    }
    
    /**
     * @see com.rennovio.domain.type.AbstractDataType#getDataTypeDescription()
     */
    String getDataTypeDescription() {
        return "array type";
    }
    
    /**
     * @see com.rennovio.framework.type.DataType#isValid()
     */
    public boolean isValid() {
        // Stays true for an empty element list, so an array with no elements passes the default
        // branch.
        boolean valid = true;
        boolean currentValidity;
        
        /*
         * IP and MAC addresses are validated from their string form, all other
         * arrays require every element to be valid.
         */
        switch(getCategory()) {
            case IP_ADDRESS_CATEGORY:
            case MAC_ADDRESS_CATEGORY:
            {
                // getData rebuilds the address text from the current elements, but the private
                // check may return its cached result instead of parsing that text again.
                currentValidity = checkForValidityChange(isValid(getData()));
                break;
            }
            default:
            {
                DataType[] dts = getDtArray();

                for (int ii = 0;  ii < dts.length;  ii++) {
                    if (!dts[ii].isValid()) {
                        valid = false;
                        break;
                    }
                }
                currentValidity = checkForValidityChange(valid);
                break;
            }
        }

        // a duplicate entry is never valid
        if (currentValidity && isDuplicate()) {
            currentValidity = false;
        }
        return currentValidity;
    }


    /**
     * Makes sure that an IP or MAC address contains at most 4 or 6 numbers
     * in the range 0-255 (hexadecimal for a MAC address).
     *  
     * @return Returns <code>true</code> if valid, otherwise <code>false</code>.
     */
    private boolean isValid(String dotValue) {
    
        //quick exit when this is not an address type
        switch(getCategory()) {
            case IP_ADDRESS_CATEGORY :
            case MAC_ADDRESS_CATEGORY :
                break;
            default :
                return true;
        }

        {
        
            //we only need this section if the cache is not set yet.
            if( VALIDITY_CACHE == null ){
            
            
                // Expected count of numbers: 4 for IP, 6 for MAC. The -1 is never used, because
                // the method has already returned for any other category.
                int COMPLETE_NUMERIC_ADDRESS_LENGTH = -1;
    
                /*
                 * Num Tokens for 
                 *  IP:4       MAC:6
                 */
                switch(getCategory()) {
                    case IP_ADDRESS_CATEGORY: COMPLETE_NUMERIC_ADDRESS_LENGTH = 4; break;
                    case MAC_ADDRESS_CATEGORY: COMPLETE_NUMERIC_ADDRESS_LENGTH = 6; break;
                }
                
                // StringTokenizer skips empty tokens, so '1..2' would otherwise tokenize as two
                // numbers; doubled separators are rejected here first. Both separators are checked
                // for either category.
                if (dotValue.indexOf("..") != -1 || dotValue.indexOf("::") != -1) {
                    VALIDITY_CACHE = false;
                    return false;
                }
                
                StringTokenizer t = null;
                if (getCategory() == MAC_ADDRESS_CATEGORY) {
                	t = new StringTokenizer(dotValue, ":");
                
                } else {
                   t  = new StringTokenizer(dotValue, ".");
                }

                // Fewer numbers than a full address are accepted, so partial input such as '10.0'
                // (2 tokens) passes. Only too many tokens are rejected: '1.2.3.4.5' gives 5, which
                // is more than 4.
                int n = t.countTokens();
                if (n > COMPLETE_NUMERIC_ADDRESS_LENGTH) {
                
                   VALIDITY_CACHE = false;
                   return false;
                
                }
                
                // A trailing separator is allowed while the address is still incomplete: '10.0.0.'
                // has 3 tokens and passes, while '10.0.0.1.' has 4 and fails.
                if (n == COMPLETE_NUMERIC_ADDRESS_LENGTH && (dotValue.endsWith(".") || dotValue.endsWith(":")) ) {                
                    VALIDITY_CACHE = false;
                    return false; // a complete address can't end with a separator
                }
                
                // Any parse failure, such as 'x' for an IP part or 'GG' for a MAC part, lands in
                // the catch and is stored as invalid.
                try {
                    while (t.hasMoreTokens()) {
                        String tok = t.nextToken();
                        int temp = -1;

                        // MAC address parts are hexadecimal
                        if (getCategory()==MAC_ADDRESS_CATEGORY) {
                        	temp = Integer.parseInt(tok,16);
                        } else {
                        	temp = Integer.parseInt(tok);
                        }
                    
                        // Each number must fit in one byte. '255' or hex 'FF' passes; '256' or hex
                        // '100' (256) fails. A signed token such as '-1' parses to -1 and also
                        // fails.
                        if (temp >= 256 || temp < 0) {
                            VALIDITY_CACHE = false;
                            return false;
                        }
                    }
                } catch (Exception e) {
                    VALIDITY_CACHE = false;
                    return false;
                }
                
               // Only a fully checked string is cached as valid; every earlier exit caches false
               // before returning.
               VALIDITY_CACHE = true;
                return true;

            } else {
            
                //cache is set.
                return VALIDITY_CACHE;
            }
        }

    }

    /**
     * @see com.rennovio.framework.type.DataType#getData()
     */
    public String getData() {

        StringBuffer returnBuffer = new StringBuffer();

        String separator = null;

        // IP and MAC addresses are always rebuilt from their elements
        if (STRING_CACHE == null || getCategory() == IP_ADDRESS_CATEGORY || getCategory() == MAC_ADDRESS_CATEGORY) {
            // Entered when no text is cached, and always for either address category, so address
            // text is rebuilt even when STRING_CACHE is set.
            switch (getCategory()) {
            	case IP_ADDRESS_CATEGORY :{
		            // rebuild the data types
		            this.dtArray = null;
		            DataType[] dts = getDtArray();
		
		            separator = ".";
		
		            // A separator follows each element except the last, and only once the buffer
		            // holds text, so an empty first element adds no leading dot.
		            for (int i = 0; i < dts.length; i++) {
		
		                returnBuffer.append(dts[i].getData());
		
		                //separator logic
		                if ((i + 1) < dts.length)
		                    if (returnBuffer.length() > 0)
		                        returnBuffer.append(separator);
		
		            }
		            break;
            	}
            	case MAC_ADDRESS_CATEGORY :{
		            // rebuild the data types
		            this.dtArray = null;
		            DataType[] iDts = getDtArray();
		
		            separator = ":";
		                    
		            for (int i = 0; i < iDts.length; i++) {
		                        
		            	// Element data must be a decimal integer string, or parseInt throws
		            	// NumberFormatException. Each value becomes uppercase hex: 10 gives 'A',
		            	// padded to '0A', and 255 gives 'FF', so six elements read like
		            	// '0A:FF:00:01:02:03'.
		            	int iCID =  Integer.parseInt(iDts[i].getData());
		                 
		                String hex = Integer.toHexString(iCID).toUpperCase();
		                // pad to two hex digits
		                if (hex.length() == 1) {
		                    hex = "0" + hex;
		                }
		                 
		                returnBuffer.append(hex);
		                        
		                //separator logic
		                if ((i + 1) < iDts.length)
		                    if (returnBuffer.length() > 0)
		                        returnBuffer.append(separator);
		            }
		            break;
            	}
            
                default :{
                    // Other categories join each element's data with commas and write 'null' for a
                    // missing element, e.g. '1,null,3'.
                    DataType[] dts = getDtArray();
                
                    for (int i = 0; i < dts.length; i++) {
                       if (dts[i] == null) {
                           returnBuffer.append("null");
                       } else {
                           returnBuffer.append(dts[i].getData());
                       }
                       if (i != (dts.length - 1)) {
                           returnBuffer.append(',');
                       }
                    }
                    break;
                }
            }

            // Stored for every category, but only non-address categories ever return it unchanged
            // on later calls.
            STRING_CACHE = returnBuffer.toString();
        }

        return STRING_CACHE;
    }
    
    /**
     * @see com.rennovio.framework.type.DataType#setData(java.lang.String)
     */
    public boolean setDataInternal(String data) {
    
      // Elements are built before validation, so dts[i] below refers to types over the current
      // domain array.
      DataType[] dts = getDtArray();
        // Cleared so that the check below parses the new text instead of returning the previous
        // result.
        VALIDITY_CACHE = null;
    
        switch(getCategory()) {
        
            case IP_ADDRESS_CATEGORY :
            case MAC_ADDRESS_CATEGORY :
                if (!isValid(data))
                    return false;
                break;
            // Only address categories accept text. Any other category drops its cached text and
            // reports the input as rejected.
            default :
                STRING_CACHE = null;
                return false;
        }

        StringTokenizer t = null;
        // Uses the same separator choice as the validity check, so these tokens are the ones just
        // validated. That check allows at most 4 or 6 tokens, which bounds i.
        if (getCategory() == MAC_ADDRESS_CATEGORY) {
        	t = new StringTokenizer(data, ":");
        } else {
           t  = new StringTokenizer(data, ".");
        }
        int i = 0;

        while( t.hasMoreTokens() ){
        
            String tok = t.nextToken();
            
            if (getCategory()==MAC_ADDRESS_CATEGORY) {
            	// MAC parts arrive as hex and are stored as decimal text: 'FF' becomes '255'.
            	// getData parses this decimal form back and converts it to hex again.
            	tok = Integer.toString(Integer.parseInt(tok,16));
            }
            // Each number goes both to the element type and to the domain array's unsigned byte at
            // the same index, keeping the two in step for the next rebuild in getDtArray.
            dts[i].setData( tok);
            // also set data to the arrays in domain data
            getDomainData().getArray().getUnsignedByte()[i++].setValue(new Integer(tok));
        
        }
        
        /* An IP address always has 4 numbers and a MAC address 6; missing numbers are set to zero. */
        if (getCategory() == IP_ADDRESS_CATEGORY ) {
        	while (i < 4) {
        		getDomainData().getArray().getUnsignedByte()[i++].setValue(new Integer(0));
        	}
        } else if (getCategory()== MAC_ADDRESS_CATEGORY ) {
        	while (i < 6) {
        		getDomainData().getArray().getUnsignedByte()[i++].setValue(new Integer(0));
        	}
        }
        updatePropMapping();
        
        
        // The modified flag follows equality with the default text, so typing the default back in
        // clears it.
        if (data.equals(getDefaultData())) {
            setModified(false);
        } else {
            setModified(true);
        }
        
        // Keeps the text as typed, e.g. '10.0'. Address calls to getData ignore it and rebuild the
        // padded form.
        STRING_CACHE = data;

        return true;
    } 

    /**
     * @see com.rennovio.framework.type.DataType#getProp()
     */
    public String getProp() {
        return "";
    }

    /**
     * @return the element data type at the given index
     */
    public DataType getDataTypeAt(int index){
        DataType[] dts = getDtArray();
        // Builds the elements on first use; an index outside the element range throws
        // ArrayIndexOutOfBoundsException.
        return dts[index];
    }

    /**
     * @return the element data types of this array
     */
    public DataType[] getDataTypes() {
        return getDtArray();
    }

    /**
     * @return the length of the list of data types.
     */
    public int size(){

        // the ArrayProp size does not require the data types to be built.
        if(getPropInternal() == null){

             // Without an ArrayProp, the count comes from building the elements.
             return getDtArray().length;
        }else 
        return getPropInternal().getSize();
    }

    /**
     * @see com.rennovio.framework.type.DataType#getDomainObject()
     */
    public Object getDomainObject() {
        return getDomainData();
    }

    /**
     * Reads labels from the struct elements of the array's element property, one per struct
     * element in collection order, and keeps them in tableCatLabelCache. For non-table categories
     * nothing is built, and the cache, which stays null, is returned.
     */
    private String[] getTableCatElementLabels() {
        if (tableCatLabelCache == null && getCategory() == TABLE_CATEGORY) {
            ArrayList list = new ArrayList(getDomainData().getUniqueProp().getArrayProp().getUniqueProp().getStructProp().getStructElementProp());
            String[] labels = new String[list.size()];
            for (int ii = 0; ii < list.size(); ii++) {
                StructElementProp sep = (StructElementProp) list.get(ii);
                labels[ii] = DictionaryUtil.getStructPropName(sep.getId());
            }
            tableCatLabelCache = labels;
        }
        
        return tableCatLabelCache;
    }

    /**
     * @see com.rennovio.framework.type.ContainerDataType#getElementLabels()
     */
    public String[] getElementLabels() {
        // The elements are built even for tables, whose labels come from struct element names
        // rather than from the element count.
        DataType[] dts = getDtArray();

        if (getCategory() == TABLE_CATEGORY) {
            return getTableCatElementLabels();
        }
        
        String[] returnVal = new String[dts.length];

        for (int ii = 0; ii < dts.length; ii++) {
            // Non-table labels are 1-based: three elements give '[1]', '[2]' and '[3]'.
            returnVal[ii] = "[" + (ii + 1) + "]";
        }
        return returnVal;
    }

    /**
     * @see com.rennovio.framework.type.ContainerDataType#getElementLabel(int)
     */
    public String getElementLabel(int i) {
        // Gives the same label as getElementLabels for this index, without building the elements.
        if (getCategory() == TABLE_CATEGORY) {
            return getTableCatElementLabels()[i];
        }
        
        return "[" + (i + 1) + "]";
    }


    /**
     * Reports modified when the array's own flag is set, or else when any element reports
     * modified. The elements are built and checked only when the own flag is clear.
     */
    public boolean isModified() {
        boolean isModified = super.isModified();
        
        if (!isModified) {
            DataType[]  dts = getDtArray();
            for (int index = 0; index < dts.length; index++) {
                if (dts[index].isModified()) {
                        return true;
                }
            }
        }
        return isModified;
    }


    /**
     * Address arrays are edited as a single string and report their view as not modifiable; tables
     * and every other category report true.
     */
    public boolean isViewModifiable() {
        switch (getCategory()) {
        case TABLE_CATEGORY: 
            return true;
        case IP_ADDRESS_CATEGORY:
        case MAC_ADDRESS_CATEGORY: 
                return false;
        default: 
                return true;
        }
    }

    /**
     * Either expand or collapse the contents, depending on parameter
     * @see com.rennovio.framework.type.ContainerDataType#setContentsVisible(boolean)
     */
    public void setContentsVisible(boolean visible) {
        this.contentsVisible = visible;
        
    }

    /**
     * @see com.rennovio.framework.type.ContainerDataType#isContentsVisible()
     */
    public boolean isContentsVisible() {
        return this.contentsVisible;
    }
    
    /**
     * Returns the ArrayProp of the domain data's property, or null when either the domain data or
     * its property is missing, so that size and getDtArray can fall back.
     */
    private ArrayProp getPropInternal(){
        if(getDomainData() != null)
        {
            if(getDomainData().getUniqueProp() != null)
                return getDomainData().getUniqueProp().getArrayProp();
        }
        return null;
    }

    /**
     * The count comes from size(): 'Array[6]' when size() returns 6.
     */
    public String getContainerLabel() {
        return "Array[" + size() + "]";
    }

    /**
     * Builds the element types on first use and keeps them until dtArray is set to null. A nil
     * domain array is first replaced with a fresh one from the ArrayProp. The property state comes
     * from DataTypeFactory for this container; when it is neither writable nor configurable, the
     * elements are not marked as requiring a value. The element property passed on is the
     * ArrayProp's own property, or null without an ArrayProp.
     */
    public DataType[] getDtArray() {
        
        if( dtArray == null ){
            if (getDomainData().getArray().isNil()) {
                 getDomainData().setArray(DomainObjectUtilities.createArrayObject(getPropInternal()));
            } 
            PropertyState propState = DataTypeFactory.createPropertyState( this );
            if (!propState.isWritable() && !propState.isConfigurable()) {
                propState.setValueRequired( false );
            }
            setDtArray(DataTypeFactory.getDataType(getDomainData().getArray(), getPropInternal() == null ? null : getPropInternal().getUniqueProp(), getPropMap(), false, propState, this));

        } 
        
        return dtArray;
    }

    /**
     * @param dtArray The dtArray to set.
     */
    public void setDtArray(DataType[] dtArray) {

        // cdtArray is derived from dtArray, so it is cleared with each change here.
        this.dtArray = dtArray;
        this.cdtArray = null;
    }
    
    
    /**
     * The element types carry property state read from this container in getDtArray, so they are
     * dropped and rebuilt after a change in writability.
     */
    public void setWritable(boolean writable) {
        super.setWritable(writable);
        setDtArray(null);
        updatePropMapping();
    }

    /**
     * Same rebuild as setWritable, for the configurable state.
     */
    public void setConfigurable(boolean configurable) {
        super.setConfigurable(configurable);
        setDtArray(null);
        updatePropMapping();
    }
    
    /**
     * Only the IP category gets a starting value, the all-zero address; MAC and other categories
     * keep whatever the domain array holds.
     */
    public void setIntialValue() {
        switch (getCategory()) {
        case IP_ADDRESS_CATEGORY:
            setData("0.0.0.0");
            updatePropMapping();
            break;
        case MAC_ADDRESS_CATEGORY:
        default :
            break;
        }
    }
    
    /**
     * @see com.rennovio.domain.type.AbstractDataType#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        ArrayDataType dt = (ArrayDataType) super.clone();
        // The container list is not copied; the clone rebuilds it from its own elements on demand.
        dt.cdtArray = null;
        
        if (null != this.dtArray) {
            // The array is copied, then each non-null element is cloned, so the copy's elements
            // are independent of this instance.
            dt.dtArray = this.dtArray.clone();
            for (int jj = 0; jj < dt.dtArray.length; jj++) {
                if (null != this.dtArray[jj]) {
                    dt.dtArray[jj] = (DataType) this.dtArray[jj].clone();
                }
            }
        }
        
        if (null != this.tableCatLabelCache) {
            // The labels are strings, so copying the array is enough.
            dt.tableCatLabelCache = this.tableCatLabelCache.clone();
        }
        
        return dt;
    }

    /**
     * Only categories 12, 15 and 38 are accepted; any other mode returns false.
     */
    protected boolean allowCategory(int mode) {
        switch (mode) {
            case 12 :
            case 15 :
            case 38 :
                return true;
            default : 
                return false;
        }
    }
    
    public boolean containsContainers() {
        return getContainerDataTypes().length > 0;
    }
    
    public ContainerDataType[] getContainerDataTypes() {
        if( cdtArray == null ){
            
            DataType[] dts = getDtArray();
            Vector dataTypes = new Vector();
            
            // collect the generic containers in my list of dts.
            for( int ii = 0; ii < dts.length; ii++ )
            {
                // An element counts only when it is a container and both it and this array are in
                // DEFAULT_CATEGORY, so address and table arrays always yield an empty list.
                if( dts[ii] instanceof ContainerDataType && 
                        (dts[ii]).getCategory() == DEFAULT_CATEGORY &&
                        getCategory() == DEFAULT_CATEGORY) {
                    dataTypes.add( dts[ii] );
                }
            }
            
            // now build the array so i can cache it.
            cdtArray = new ContainerDataType[ dataTypes.size() ];
            // Cached until setDtArray replaces the elements.
            cdtArray = (ContainerDataType[]) dataTypes.toArray( cdtArray );
        }
        
        return cdtArray; 
    }
}
