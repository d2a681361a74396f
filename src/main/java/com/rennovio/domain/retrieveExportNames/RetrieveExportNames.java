/*
 * Holds the outcome of an export-name lookup: a collection of exports and an Error, set and read
 * through plain accessors.
 */
package com.rennovio.domain.retrieveExportNames;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class RetrieveExportNames extends AbstractBusinessObject
{

    /**
     * A raw Collection, so callers must cast each element they take out.
     */
    private Collection exports;
    private com.rennovio.domain.core.Error error;

    public Collection getExports() 
    {
        return exports;
    }
    
    public com.rennovio.domain.core.Error getError()
    {
        return error;
    }

    public void setExports(Collection exports) 
    {
        this.exports = exports;
    }
    
    public void setError(com.rennovio.domain.core.Error error)
    {
        this.error = error;
    }

}
