/*
 * Holds the outcome of an archive-name lookup: the ArchiveData entries found and an Error, each
 * kept exactly as given to its setter.
 */
package com.rennovio.domain.retrieveArchiveNames;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class RetrieveArchiveNames extends AbstractBusinessObject {
    
    /**
     * Stored and returned as the same reference, so edits made through getNames change this
     * object.
     */
    private Collection<ArchiveData> names;
    private com.rennovio.domain.core.Error error;
    
    public Collection<ArchiveData> getNames() {
        return names;
    }
    
    public com.rennovio.domain.core.Error getError() {
        return error;
    }
    
    public void setNames(Collection<ArchiveData> names) {
        this.names = names;
    }
    
    public void setError(com.rennovio.domain.core.Error error) {
        this.error = error;
    }
}
