/*
 * Turns a ValueUpdateDetail into a Property by delegating to PropertyConversionUtilities, passing
 * a fixed attribute id of -1 because a value update carries none.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.PropertyConversionUtilities;

class ValueUpdateDetailConverter {

	private static final int DEFAULT_ATTRIBUTE_ID = -1;

	public static Property convertToProperty(ValueUpdateDetail detail) {
		return PropertyConversionUtilities.convertToProperty(detail.getDisplayData(), detail.getAttributeValue(), detail
				.getAttributeDataType(), DEFAULT_ATTRIBUTE_ID, detail.getPriority(), detail
				.getReliability(), detail.getErrorStatus());
	}

}
