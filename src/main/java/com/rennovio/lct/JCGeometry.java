/*
 * A geometry record that extends GeometryExt with parts used by edges and their labels: a shape, a
 * list of points, source and target connector numbers, a linked edge label and a distance from the
 * source. The point list is created in the constructor and replaced in place by setPoint().
 * clearReferences() clears the owned objects and drops them.
 */
package com.rennovio.lct;

import com.rennovio.graph.dataobject.GeometryExt;

import java.util.Vector;

public class JCGeometry extends GeometryExt
{

    public JCGeometry()
    {
        pointList = new Vector();
    }

    public void setShape(JCShape shape)
    {
        shapeObj = shape;
    }

    public JCShape getShape()
    {
        return shapeObj;
    }

    public void setDistanceFromSource(double dist)
    {
        distanceFromSource = dist;
    }

    public void setEdgeLabel(JCEdgeLabel label)
    {
        edgeLabel = label;
    }

    public JCEdgeLabel getEdgeLabel()
    {
        return edgeLabel;
    }

    public int getSourceConnector()
    {
        return sourceConnector;
    }

    public void setSourceConnector(int i)
    {
        sourceConnector = i;
    }

    public double getDistanceFromSource()
    {
        return distanceFromSource;
    }

    public int getTargetConnector()
    {
        return targetConnector;
    }

    public void setTargetConnector(int i)
    {
        targetConnector = i;
    }

    public void setPoint(Vector poly)
    {
        // Without this check, passing the geometry's own vector would empty it before addAll, and
        // all points would be lost.
        if(poly == pointList)
        {
            return;
        }
        pointList.removeAllElements();
        pointList.addAll(poly);
    }

    /**
     * The live vector is returned, so changes made by the caller change this geometry.
     */
    public Vector getPoint()
    {
        return pointList;
    }

    /**
     * The superclass is cleared first, then the shape, points and label are each released. After
     * this call getPoint() returns null.
     */
    public void clearReferences()
    {
        super.clearReferences();
        if(shapeObj != null)
        {
            shapeObj.clearReferences();
            shapeObj = null;
        }
        if(pointList != null)
        {
            pointList.clear();
            pointList = null;
        }
        if(edgeLabel != null)
        {
            edgeLabel.clearReferences();
            edgeLabel = null;
        }
    }

    private JCShape shapeObj;
    private int sourceConnector;
    private int targetConnector;
    private Vector pointList;
    private JCEdgeLabel edgeLabel;
    private double distanceFromSource;
}
