package com.rennovio.graph.dataobject;

import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.NodeExt;
import com.ralrotro.editor.TSEConnector;

import java.io.Serializable;

/**
 * Class ConnectorExt declares variables to construct node connectors.
 */

@SuppressWarnings("serial")
public class ConnectorExt extends TSEConnector implements Serializable {
    /**
     * Representation of connector function Id
     */
    protected int id;

    /**
     * Geometry of the node connector.
     */
    private GeometryExt geometry;

    /**
     * Version of the editor application.
     */
    private String version;

    /**
     * Value of the attribute count
     */
    protected int attrNum = 0;

    /**
     * Backup Value of the attribute
     */
    protected int _attrNumReal;

    /**
     * Whether the graph is currently being initialized.
     */
    protected boolean isGraphInit;

    /**
     * Setting this true makes getGeometry return the stored geometry as is, without creating one
     * or stamping the connector flag and version on it.
     */
    public void setIsGraphInit(boolean isGraph) {
        isGraphInit = isGraph;
    }

    /**
     * Constructs the connector on the given node.
     *
     * @param app Instance of EditorAppImpl.
     * @param node Instance of NodeExt class.
     * @param isGraph To verify for the Graph Initiation.
     *
     */
    public void constructConnector(EditorAppImpl app, NodeExt node,
                                   boolean isGraph) {
        // Set before getGeometry is called below, so during graph initialization the geometry
        // loaded from the document is used untouched.
        this.isGraphInit = isGraph;

        //Sets the version of the connector
        version = app.getVersion();

        //Adds the id and ConnectorExt instance to the map
        app.getObjectIDsMap().put(getId(), this);
        //Add connector id to objectID's Set to be used to resolve duplicates
        app.getObjectIDsSet().add(getId());

        // With isGraphInit true this may be null, and the offset and magnification reads below
        // then throw a NullPointerException.
        GeometryExt geo = getGeometry();
        //If connector does not have an owner, add it to the owner

        if (getOwner() == null) {
            // The X magnification is read through geo and the Y magnification straight from the
            // field; both are the same object only while getGeometry returns the stored field.
            app.getGraphWindow().addConnector(node, 5, 5, geo.getOffsetX(), geo.getOffsetY(), geo
                                           .getMagnifiedX(), geometry.getMagnifiedY(), getConnectorUI());
        }

        // Runs for connectors that already had an owner too, so their offsets, visibility and size
        // are always reapplied from the geometry.
        initConnectorValues();
        // Reset after construction so later getGeometry calls create the geometry on demand and
        // stamp it with the connector flag and version.
        isGraphInit = false;
    }

    /**
     * Initializes the connector values from its geometry.
     */
    public void initConnectorValues() {
        //Returns the <code>GeometryExt</code> instance
        GeometryExt geo = getGeometry();
        //Sets Constant offset from the x axis
        setConstantXOffset(geo.getOffsetX());

        //Sets constant offset from y axis
        setConstantYOffset(geo.getOffsetY());

        //Sets geometry magnified x value
        setProportionalXOffset(geo.getMagnifiedX());

        //Sets geometry magnified y value
        setProportionalYOffset(geo.getMagnifiedY());

        //Sets visible property
        setVisible(geo.getVisible());

        //Sets Size of the connector in (x axis and y axis)
        setSize(5, 5);
    }

    /**
     * Returns a new <code>GeometryExt</code> instance for the connector.
     *
     * @return null in this class.
     */
    public GeometryExt getGeometryInstance() {
        // Subclasses override this to supply a geometry; with this base version getGeometry fails
        // with a NullPointerException whenever no geometry was set.
        return null;
    }

    /**
     * Returns the <code>GeometryExt</code> instance of connector.
     *
     * @return Instance of GeometryExt.
     */
    public GeometryExt getGeometry() {
        // While the graph is initializing, the geometry is neither created nor modified, and null
        // can be returned.
        if (this.isGraphInit) {
            return geometry;
        }

        //If geometry is not defined, create it
        if (geometry == null) {
            // Created only once; later calls reuse the same instance, so the connector flag and
            // version set below are applied to it each time.
            geometry = getGeometryInstance();
        }

        //Sets the value of flag isConnectorGeometry which indicates that
        //geometry instance is associated with connector.
        geometry.setIsConnectorGeometry(true);

        //Sets the version of connector geometry.
        geometry.setVersion(version);

        return geometry;
    }

    /**
     * Returns the value of attrNum
     *
     * @return It returns the attribute number.
     */
    public int getAttrNum() {
        return this.attrNum;
    }

    /**
     * Sets the geometry of the connector.
     *
     * @param geometry Values of the geometry.
     */
    public void setGeometry(GeometryExt geometry) {
        this.geometry = geometry;
    }

    /**
     * Sets the attribute number.
     *
     * @param attribute Value of attribute.
     */
    public void setAttrNum(int attribute) {
        this.attrNum = attribute;
    }

    /**
     * Returns the value of _attrNumReal
     *
     * @return It returns the backup attribute number.
     */
    public int getAttrNumReal() {
        return _attrNumReal;
    }

    /**
     * Sets the attribute number if the given value is positive.
     *
     * @param attrRealNum Value of attribute.
     */
    public void setAttrNumReal(int attrRealNum) {
        // Zero and negative values are ignored. The value goes into attrNum, not _attrNumReal, so
        // getAttrNumReal keeps returning whatever _attrNumReal already held.
        if (attrRealNum > 0) {
            this.attrNum = attrRealNum;
        }
    }

    public void clearReferences() {
        // The geometry is released after clear(), and with it every connector and node label it
        // holds.
        clear();
        if (geometry != null) {
            geometry.clearReferences();
            geometry = null;
        }

        version = null;
    }

    /**
     * Sets the ID of the Object.
     *
     * @param id id of the object.
     */
    public void setId(int id) {
            this.id = id;
    }

    /**
     * Returns the ID of the Object.
     *
     * @return id of the object.
     */
    public int getId() {
        // Any id of zero or below counts as unset, and the identifier from getID() is used
        // instead, narrowed to int, so values past the int range wrap.
        if (id > 0)
            return this.id;
        else
            return (int) this.getID();
    }
}
