/*
 * Adds a pluggable state-text check on top of the wrapped enumeration type's own validation.
 * isValid asks the superclass first; only if that passes and a validator is set is the current
 * data text passed to the StateValidator, so a null validator leaves the result unchanged.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.EnabledDataType;

public class WrappedStateDataType extends EnabledDataType
{
    private StateValidator stateValidator;

    public WrappedStateDataType(EnumDataType dataType, StateValidator stateValidator)
    {
        super(dataType);
        this.stateValidator = stateValidator;
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.type.EnabledDataType#isValid()
     */
    public boolean isValid()
    {
        boolean valid = super.isValid();
        if (valid && stateValidator != null)
        {
            String stateText = getData();
            valid = stateValidator.isValid(stateText);
        }
        return valid;
    }

}
