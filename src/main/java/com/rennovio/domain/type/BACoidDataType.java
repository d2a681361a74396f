/*
 * Edits an object identifier stored as text in the domain data's BACoid, accepting it when it is
 * empty or passes the inherited isValid check. It is shown with an object type name looked up from
 * the stored id, and toString uses that formatted form.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Hashtable;

public class BACoidDataType extends AbstractOidDataType {
    /**
     * Dictionary enum set used to turn the stored id into an object type name.
     */
    private static final int OBJECT_TYPE_ENUM = 508;

    public BACoidDataType(Data domainObject, Hashtable redirectedVals) throws InvalidPropertyException {
        super(domainObject, redirectedVals);
    }

    protected String getOidFromDomainData() {
        return getDomainData().getBACoid().getContent();
    }

    boolean validateDataType(Data domainObject) {
        return (domainObject.getBACoid() != null);
    }

    String getDataTypeDescription() {
        return "BACoid type";
    }

    public String getFormatedData() {
        String returnVal = getData();

        Integer id = getDomainData().getBACoid().getId();
        if (id != null) {
            // The result is the name, a colon, then the data. With no id, the plain data is
            // returned.
            returnVal = DictionaryUtil.getEnumItem(OBJECT_TYPE_ENUM, id.intValue()) + ":" + returnVal;
        }
        
        return returnVal;
    }

    public boolean setDataInternal(String data) {
        boolean retVal = false;

        // Empty text is always accepted, so an identifier can be cleared; anything else must pass
        // isValid.
        if (data.length() == 0 || isValid(data)) {
            // Stored and marked modified only when it differs from the current content.
            if (!data.equals(getOidFromDomainData())) {
                setModified(true);
                getDomainData().getBACoid().setContent(data);
            }

            // Matching the default text clears the modified flag, so entering the default again is
            // not a change.
            if (getData().equals(getDefaultData())) {
                setModified(false);
                getDomainData().getBACoid().setContent(data);
            }
            updatePropMapping();
            retVal = true;
        }

        // false means the text was rejected and nothing was stored.
        return retVal;
    };

    /**
     * @see com.rennovio.framework.type.DataType#getFormatedData()
     */
    public String toString() {
        return getFormatedData();
    }

}
