/*
 * Relaxes validation of a wrapped string type so that a required value left empty is accepted.
 * isValid reads the DomainString from the wrapped type's domain data; if a value is required and
 * the text is null or has no characters, it marks the string as not nil and reports it valid
 * without consulting the superclass. In every other case the superclass decides.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.EnabledDataType;

public class WrappedStringDataType extends EnabledDataType
{

    public WrappedStringDataType(StringDataType dataType)
    {
        super(dataType);
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.type.EnabledDataType#isValid()
     */
    public boolean isValid()
    {
        DomainString domString = getDomainString();


        if (valueRequiredAndStringEmpty(domString))
        {
            // The nil flag is cleared before returning, so the empty text is kept as the string's
            // value.
            domString.setNil(false);
            return true;
        }

        return super.isValid();
    }

    private DomainString getDomainString()
    {
        StringDataType stringDataType = (StringDataType) getWrappedDataType();

        DomainString domString = stringDataType.getDomainData().getString();

        return domString;
    }

    private boolean valueRequiredAndStringEmpty(DomainString domString)
    {
        String str = getDomainString().getString();

        if (getWrappedDataType().isValueRequired()
            && (str == null || str.length() < 1))
        {
            return true;
        }

        return false;
    }

}
