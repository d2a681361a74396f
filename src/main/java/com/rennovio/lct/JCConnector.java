package com.rennovio.lct;

import com.rennovio.framework.util.ScientificNotationFormat;
import com.rennovio.graph.dataobject.ConnectorExt;
import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.NodeExt;
import com.rennovio.lct.ui.JCConnectorUI;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.ui.TSEConnectorUI;

import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

/**
 *  This class extends the ConnectorExt class and to override methods as required for the
 *  specific graph model produced by this application.<P>
 *
 */
public class JCConnector extends ConnectorExt 
{
    final private static int MAX_USHORT = 65535;

    // Simulation value
    private double value = 0;
    /**
     * Type 4 is the initial value; getValue returns "????" for it and for any value not handled
     * there.
     */
    private int valueType = 4;
    // Transient
    private String errorText = null;

    /**
     *  JCConnector constructor
     */
    public JCConnector()
    {
        super();
        setDefaultShape();
    }

    public void constructConnector(EditorAppImpl editApp,
                                   NodeExt nodeExt,
                                   boolean removeFromGraphManager)
    {
        super.constructConnector(editApp, nodeExt, removeFromGraphManager);
    }	//end constructConnector

    /**
     * Dereferenced JCNode owner
     * @return Returns JCNode from the graph model of this connector
     */
    public JCNode getOwnerJCNode()
    {
        if (getOwner() instanceof JCNode)
        {
            return (JCNode) getOwner();
        }
        return null;
    }//getOwnerJCNode

    public void initConnectorValues()
    {
        super.initConnectorValues();
                
        // Assumes the owner is a JCNode. With any other owner, getOwnerJCNode returns null and
        // this line throws.
        if (getOwnerJCNode().isInputOutputNode() || getOwnerJCNode().isFeatureNode() || getOwnerJCNode().isMuxNode())
        {
            // These node kinds get zero-size connectors; every other kind gets 5 by 5, matching
            // the default shape.
            this.setSize(0, 0);
        }
        else
        {
            this.setSize(5, 5);
        }
    }//initConnectorValues

    /**
     *  Implement the setDefaultShape method
     */
    public void setDefaultShape()
    {
        List pointList = new Vector();
        pointList.add(new TSConstPoint(0, 0));
        pointList.add(new TSConstPoint(5, 0));
        pointList.add(new TSConstPoint(5, 5));
        pointList.add(new TSConstPoint(0, 5));
        setShape(new TSPolygonShape(pointList));
    }	//end setDefaultShape

    public GeometryExt getGeometryInstance()
    {
        return new JCGeometry();
    }	//end getGeometryInstance

    public int getEffectiveAttrNum()
    {
        int effectiveAttrNum = attrNum;
        if (getOwnerJCNode() != null &&
            getOwnerJCNode().isInputNode() &&
            (getOwnerJCNode().isTrigger() || getOwnerJCNode().isAttributeReference()))
        {
            // Attribute number 85 is used, except for input-reference nodes whose connector sits
            // left of centre (negative X offset).
            if (!getOwnerJCNode().isInputRef() || !(getProportionalXOffset() < 0.0))
            {
                effectiveAttrNum = 85;
            }
        }
        return effectiveAttrNum;
    }//getEffectiveAttrNum
    /**
     * Get the attribute value as a string.
     * Returns "????" for an unknown value type.
     */
    public String getValue()
    {
        String v = "????";
        NumberFormat nf = new ScientificNotationFormat(6, 6);
        if (valueType == 0)
        {
            v = nf.format(value);
        }
        else if (valueType == 1)
        {
            v = nf.format(value);
        }
        else if (valueType == 2)
        {
            // For type 2, any nonzero value, including NaN, reads as true.
            if (value == 0)
            {
                v = Boolean.FALSE.toString();
            }
            else
            {
                v = Boolean.TRUE.toString();
            }
        }
        else if (valueType == 3)
        {
            v = nf.format(value);
        }
        else if (valueType == 4)
        {
            // Assume was initialized with "????"
        }

        return v;
    }//getValue

    /**
     * Set the value type to one of the defined constants
     */
    public void setValueType(int type)
    {
        valueType = type;
    }

    /**
     * Set the attribute value
     */
    public void setValue(double val)
    {
        value = val;
    }//setValue

    /**
     * Set the simulation error text.
     */
    public void setErrorText(String text)
    {
        errorText = text;
    }//setErrorText

    /**
     * Get the simulation error text.
     */
    public String getErrorText()
    {
        // The error text is shown only in read-only mode, or when there is no owner node or
        // Tomahawk. Otherwise it is null.
        if (getOwnerJCNode() != null &&
            getOwnerJCNode().getTomahawk() != null &&
            !getOwnerJCNode().getTomahawk().isReadOnly())
        {
            return null;
        }
        else
        {
            return errorText;
        }
    }//getErrorText
    
    /**
     * Returns proportional y offset of the connector,
     * computed according to current grid spacing if any.
     *
     * @return Proportional y offset of the connector with respect to owner node center.
     */
    public double getProportionalYOffset()
    {
        
        if ( getOwnerJCNode() != null && getOwnerJCNode().getBounds() != null )
        {
            TSConstRect rect = getOwnerJCNode().getLocalBounds();
            double offsetY = 0;
            
            // Converts the proportional offset to a local Y value and snaps it to the nearest grid
            // line. It is then turned back into a fraction of the height. For example, height 40,
            // centre 20, offset 0.3 gives 32; this snaps to 30 on a 10 grid and returns 0.25. A
            // zero height divides to infinity or NaN.
            offsetY = super.getProportionalYOffset() *
                            rect.getHeight() +
                            rect.getCenterY();
                
            if ( getOwnerJCNode() != null && 
                 getOwnerJCNode().getTomahawk() != null )
            {
                // Unlike getLocalCenterY, this call does not check the graph window or the grid
                // for null.
                offsetY = getOwnerJCNode().getTomahawk().getGraphWindow().getGrid().getNearestGridY(offsetY);
            }
            offsetY = offsetY - rect.getCenterY();
            return (offsetY/rect.getHeight());
            
        }
        else
        {
            return super.getProportionalYOffset();
        }
    }// getProportionalYOffset
    
    public double getLocalCenterY()
    {
        if (getOwnerJCNode() != null && 
            getOwnerJCNode().getTomahawk() != null &&
            getOwnerJCNode().getTomahawk().getGraphWindow() != null &&
            getOwnerJCNode().getTomahawk().getGraphWindow().getGrid() != null)
        {
            return getOwnerJCNode().getTomahawk().getGraphWindow().getGrid().getNearestGridY(super.getLocalCenterY());
        }
        else
        {
            return super.getLocalCenterY();
        }
    }//getLocalCenterY
    
    protected TSEConnectorUI newConnectorUI()
    {
        return new JCConnectorUI();
    }//newConnectorUI
    
    public int getId()
    {
        // A positive id is cached and returned as is. 0 or a negative value triggers generation.
        if (id > 0)
        {
            return id;
        }

        // No ID assigned yet
        // Generate one
        id = (int) getID();

        // The id must fit in an unsigned short; otherwise generate a new id for the connector.
        if (id >= MAX_USHORT)
        {
            id = EditorAppImpl.counter++;
        }

        if (getOwnerJCNode() != null)
        {
            // Skips every counter value already in the owner's ID set. The generated id is not
            // added to that set here.
            while (getOwnerJCNode().getTomahawk().getObjectIDsSet().contains(id))
            {
                // The ID is not unique
                // Create a new one
                id = EditorAppImpl.counter++;
            }
        }

        return id;
    }//getId
    public void clearReferences()
    {
        super.clearReferences();
        errorText = null;
    }//clearReferences

}	//end JCConnector
