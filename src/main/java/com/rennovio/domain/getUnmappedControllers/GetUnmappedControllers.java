/*
 * Groups an id, a revision string and a FieldDevices wrapper with an Error exposed through
 * Errorable.
 */
package com.rennovio.domain.getUnmappedControllers;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GetUnmappedControllers extends AbstractBusinessObject implements Errorable {

    /**
     * Package-private like revision and fieldDevices, so classes in this package can bypass the
     * setters; all four fields start null.
     */
    Integer     id = null;
    String      revision = null;
    FieldDevices fieldDevices = null;
    /**
     * Stays null unless setError is called.
     */
    private Error error = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    public void setFieldDevices(FieldDevices fieldDevices)
    {
        this.fieldDevices = fieldDevices;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public Integer getId()
    {
        return id;
    }

    public String getRevision()
    {
        return revision;
    }

    public FieldDevices getFieldDevices()
    {
        return fieldDevices;
    }

    public Error getError() {
        return error;
    }
}
