/*
 * Flattens one ReadAttributesObject into a Property through PropertyConversionUtilities, narrowing
 * the data type and attribute id to int and passing error code 0 when the entry has no error
 * object.
 */
package com.rennovio.domain.propertiesaccess;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.PropertyConversionUtilities;

class ReadAttributesObjectConverter {
	public static Property convertToProperty(final ReadAttributesObject rao) {
		return PropertyConversionUtilities.convertToProperty(rao.getDisplayDataDetail(), rao.getAttributeValue(),
				(int) rao.getAttributeDataType(), (int) rao.getAttributeId(), rao.getPriority(), rao.getReliability(),
				rao.getErrorObject() == null ? 0 : (int) rao.getErrorObject().getErrorCode());
	}
}
