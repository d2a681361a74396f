/*
 * Pairs a raw collection of child types with an Error exposed through Errorable; both start null.
 */
package com.rennovio.domain.getValidChildTypes;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class ValidChildTypesList extends AbstractBusinessObject implements Errorable {
    /**
     * Untyped, so element types are not checked; ValidChildType entries fit but are not enforced.
     */
    private Collection childTypes = null;
    private Error error = null;

    public void setChildTypes(Collection childTypes) {
        this.childTypes = childTypes;
    }

    public Collection getChildTypes() {
        return childTypes;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
