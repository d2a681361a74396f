/*
 * Holds a typed collection of ObjectClass entries with an Error exposed through Errorable; both
 * are null until set.
 */
package com.rennovio.domain.getclassinfo;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class ObjectClasses extends AbstractBusinessObject implements Errorable {

    private Error error;

    private Collection<ObjectClass> objectClass;

    /* (non-Javadoc)
     * @see com.rennovio.domain.core.Errorable#getError()
     */
    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * Stores the caller's collection itself, so later changes to it show through getObjectClass.
     */
    public void setObjectClass(Collection<ObjectClass> value) {
        this.objectClass = value;
    }

    public Collection<ObjectClass> getObjectClass() {
        return objectClass;
    }
}
