package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

/**
 * This class is a representation of an Oid type in XML.
 */

public class OidDataType extends AbstractOidDataType
{
	/**
	 * Java-Constructor for an OidDataType object.
	 *
	 * @param domainData XML domain object which represents this data type.
	 * @param propMap Hashtable of dereferenced properties
	 * @exception InvalidPropertyException if XML domain object failed to validate against the schema.
	 */
	public OidDataType(Data domainData, Hashtable propMap) throws InvalidPropertyException
	{
		super( domainData, propMap );
	}

    protected String getOidFromDomainData()
    {
        return getDomainData().getOid().getOid();

    }

	boolean validateDataType(Data domainData)
	{
		boolean valid = (domainData.getOid() != null);
		return(valid);
	}

	String getDataTypeDescription()
	{
		return "Oid type";
	}

	/**
	 * Sets the internal data for this instance of DataType, according to a
	 * format specific for each implementation.  This is used internally after
	 * parsing and validation of the data.
	 * @param data the String that is the data to be set
	 */
	public boolean setDataInternal( String data )
	{
		boolean isValid = false;
		// An empty string is always accepted, even when isValid would reject it.
		if( data.length() == 0 || isValid(data) )
		{
			if(!data.equals(getOidFromDomainData()))
			{
				setModified(true);
				getDomainData().getOid().setOid(data);
			}
			// Getting back to the default value clears the modified flag set just above. The value
			// is stored again here, which makes no difference.
			if(getData().equals(getDefaultData()))
			{
				setModified(false);
				getDomainData().getOid().setOid(data);
			}
			updatePropMapping();
			isValid = true;
		}
		return isValid;
	}
}//~OidDataType
