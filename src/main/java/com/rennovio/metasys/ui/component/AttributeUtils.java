package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getview.Property;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for reading a single attribute of one object through a ReadPropertiesDirectable.
 */
public class AttributeUtils
{
   private static Logger logger = LogManager.getLogger(AttributeUtils.class);

    /* Prevent construction of utility class */
    private AttributeUtils() {}

    /**
     * Use this method to get an attribute value as a boolean.
     *
     * @param objectRef The object reference of the object whose attribute you're looking for.
     * @param attrId The id of the attribute whose value your want. See AttributeIdConstants
     *
     * @return The value of the attribute passed in.
     */
	public static boolean getBoolean(String objectRef, int attrId)
	{
		boolean rt = false;

		ReadPropertiesDirectable readPropertiesDirectable = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
		readPropertiesDirectable.setSingleObjectAttr(objectRef, attrId);
		readPropertiesDirectable.readTheAttributes();
		if (readPropertiesDirectable.getErrorString() == null)
		{
			// Index 0 is the only object because the read was set up with setSingleObjectAttr.
			Property returnedProperty = readPropertiesDirectable.getReturnedProperty(0, attrId);

			//get the value property & check for non null values.
			if(	(returnedProperty != null) &&
				(returnedProperty.getData() != null) &&
				(returnedProperty.getData().getBooleanVal() != null) &&
				(returnedProperty.getData().getBooleanVal().getValue() != null)
				)
			{
				rt = returnedProperty.getData().getBooleanVal().getValue().booleanValue();
			}
		}
		else
		{
			logger.error("Failed to read attribute " + attrId + ". Error is " + readPropertiesDirectable.getErrorString());
		}

		return rt;
	}
}
