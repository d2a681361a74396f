/*
 * Groups an id, a revision string and a NetPoints wrapper with an Error exposed through Errorable;
 * every field starts null.
 */
package com.rennovio.domain.getUnmappedPoints;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ClassInfo extends AbstractBusinessObject implements Errorable {

    Integer      id             = null;
    String       revision       = null;
    NetPoints netPoints = null;
    private Error        error = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    /**
     * The accessor pair names this property fieldPoints, not netPoints, so bean-style tools that
     * go by getter and setter names see fieldPoints.
     */
    public void setFieldPoints(NetPoints netPoints)
    {
        this.netPoints = netPoints;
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

    public NetPoints getFieldPoints()
    {
        return netPoints;
    }

    public Error getError() {
        return error;
    }
}
