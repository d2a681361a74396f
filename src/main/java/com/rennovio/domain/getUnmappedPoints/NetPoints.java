/*
 * Wraps a raw collection whose accessors name it fieldPoint, although the field is netPoint.
 */
package com.rennovio.domain.getUnmappedPoints;

import java.util.Collection;

public class NetPoints {

    private Collection  netPoint;

    public Collection getFieldPoint()
    {
        return netPoint;
    }

    public void setFieldPoint(Collection netPoint)
    {
        this.netPoint = netPoint;
    }
}
