package com.rennovio.graph.dataobject;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class GeometryExt holds the geometry of nodes, edges, edge labels and connectors.
 */

@SuppressWarnings("serial")
public class GeometryExt implements Serializable {


    /**
     * Whether the node/edge is visible.
     */
    private boolean visible;



    /**
     * Whether the visible value is set.
     */
    private boolean hasVisible;



    /**
     * Gets the x position of the node. The default value is 0.0.
     */
    private double x;



    /**
     * Verify the x position of the node.
     */
    private boolean hasX;



    /**
     * Gets the y position of the node. The default value is 0.0.
     */
    private double y;



    /**
     * Verify the y position of the node.
     */
    private boolean hasY;


    
    /**
     * Stores the current width of the node.
     */
    private double width;


    
    /**
     * Checks the width of the node.
     */
    private boolean hasWidth;


    
    /**
     * Stores the current height of the node.
     */
    private double height;


    
    /**
     * Stores the value to verify the height of the node.
     */
    private boolean hasHeight;


    
    /**
     * Resize value of the node.
     */
    private int resize;



    /**
     * Whether the resize value is set.
     */
    private boolean hasResize;


    
    /**
     * Reference to the original width.
     */
    private double originalWidth;



    /**
     * Whether the original width is set.
     */
    private boolean hasOriginalWidth;



    /**
     * Reference to the original height of the node.
     */
    private double originalHeight;



    /**
     * Checks the original height of the node.
     */
    private boolean hasOriginalHeight;


    
    /**
     * Connectors of this geometry.
     */
    private Vector<ConnectorExt> connectors = new Vector<ConnectorExt>();




    /**
     * Stores the labels of the nodes.
     */
    private NodeLabelExt nodeLabel;



    /**
     * Whether the geometry is movable.
     */
    private boolean movable;



    /**
     * Whether the movable value is set.
     */
    private boolean hasMovable;


    
    /**
     * Reference to the indicator, which determines whether positions are specified relative or absolute.
     */
    private boolean specified;



    /**
     * Checks the position of the relatives or absolute relative positions.
     */
    private boolean hasSpecified;


    
    /**
     * Stores the value of X constant offset.
     */
    private double offsetX;



    /**
     * Checks for the x positioned constant offset.
     */
    private boolean hasOffsetX;


    
    /**
     * Stores the value of Y constant offset.
     */
    private double offsetY;



    /**
     * Verify the y position of constant offset.
     */
    private boolean hasOffsetY;


    
    /**
     * Stores the value of the X proportional factor.
     */
    private double magnifiedX;



    /**
     * Verifies the x position of the proportional factor.
     */
    private boolean hasMagnifiedX;


    
    /**
     * Stores the value of the Y proportional factor.
     */
    private double magnifiedY;


    
    /**
     * Whether the Y proportional factor is set.
     */
    private boolean hasMagnifiedY;



    /**
     * Stores the fraction offset in the X direction.
     */
    private double fractionOffsetX;



    /**
     * Whether the fraction offset in the X direction is set.
     */
    private boolean hasFractionOffsetX;



    /**
     * Stores the fraction offset in the Y direction.
     */
    private double fractionOffsetY;



    /**
     * Reference of the fraction offset of the node in the Y direction.
     */
    private boolean hasFractionOffsetY;



    /**
     * Stores the distance offset in the x direction.
     */
    private double distanceOffsetX;



    /**
     * Whether the distance offset in the X direction is set.
     */
    private boolean hasDistanceOffsetX;


    
    /**
     * Stores distance offset in the Y direction.
     */
    private double distanceOffsetY;


    
    /**
     * Stores whether the geometry has distance offset in the Y direction.
     */
    private boolean hasDistanceOffsetY;


    
    /**
     * Checks if the geometry is connector Geometry.
     */
    private boolean isConnectorGeometry;



    /**
     * Version of the geometry.
     */
    private String version;



    /**
     * Checks if the geometry is node Geometry.
     */
    private boolean isNodeGeometry;



    /**
     * Checks if the geometry is edge Geometry.
     */
    private boolean isEdgeGeometry;



    /**
     * Checks if the geometry is EdgeLabel Geometry.
     */
    private boolean isEdgeLabelGeometry;

    /**
     * Which list is chosen depends on the first kind flag that is set, in the order node,
     * connector, edge, edge label; only one list is returned even if several flags are set.
     */
    public Vector get41AllowedMethods() {
        Vector allowed41 = new Vector();
        String[] allowedMethods = null;

        // When no kind flag is set, allowedMethods stays null and the loop below throws a
        // NullPointerException.
        if (isNodeGeometry) {
            allowedMethods = new String[]{"getVisible", "getX", "getY", "getWidth", "getHeight", "getResize",
                                          "getOriginalWidth", "getOriginalHeight", "getShape", "getConnector"};
        } else if (isConnectorGeometry) {
            allowedMethods = new String[]{"getVisible", "getMovable", "getSpecified", "getOffsetX", "getOffsetY",
                                          "getMagnifiedX",
                                          "getMagnifiedY"};
        } else if (isEdgeGeometry) {
            allowedMethods = new String[]{"getVisible", "getSourceConnector", "getTargetConnector", "getPoint",
                                          "getEdgeLabel"};
        } else if (isEdgeLabelGeometry) {
            allowedMethods = new String[]{"getVisible", "getWidth", "getHeight", "getResize", "getOffsetX", "getOffsetY",
                                          "getDistanceFromSource"};
        }
        // The names are copied in array order, so callers see them in the order listed above.
        for (int i = 0; i < allowedMethods.length; i++) {
            allowed41.add(allowedMethods[i]);
        }

        return allowed41;
    }

    /**
     * Returns the connectors.
     *
     * @return It returns the connectors.
     */
    public Vector getConnector() {
        // The live vector is returned, so changes made by callers change this geometry's
        // connectors. After clearReferences this returns null.
        return connectors;
    }

    /**
     * Returns the NodeLabelExt instance.
     *
     * @return It returns the instance of NodeLabelExt.
     */
    public NodeLabelExt getNodeLabel() {
        return nodeLabel;
    }

    /**
     * Returns the visible state of the geometry.
     *
     * @return It returns true if the geometry is visible, else false.
     */
    public boolean getVisible() {
        return visible;
    }

    /**
     * Returns the x position of the geometry.
     *
     * @return It returns the x position of the geometry.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y position of the geometry.
     *
     * @return It returns the y position of the geometry.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the height of the geometry.
     *
     * @return It returns the height of the geometry.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Returns the resize value of the geometry.
     *
     * @return It returns the resize value of the geometry.
     */
    public int getResize() {
        return resize;
    }

    /**
     * Returns the original width of the geometry.
     *
     * @return It returns the original width of the geometry.
     */
    public double getOriginalWidth() {
        return originalWidth;
    }

    /**
     * Returns the original height of the geometry.
     *
     * @return It returns the original height of the geometry.
     */
    public double getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Returns the width of the geometry.
     *
     * @return It returns the width of the geometry.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Returns whether the geometry is movable.
     *
     * @return it returns whether the geometry is movable or not.
     */
    public boolean getMovable() {
        return movable;
    }

    /**
     * Returns whether positions are specified relative or absolute.
     *
     * @return It returns whether positions are specified relative or absolute.
     */
    public boolean getSpecified() {
        return specified;
    }

    /**
     * Returns the distance offset of x.
     *
     * @return It returns the distance offset of x.
     */
    public double getDistanceOffsetX() {
        return distanceOffsetX;
    }

    /**
     * Returns the distance offset of y.
     *
     * @return It returns the distance offset of y.
     */
    public double getDistanceOffsetY() {
        return distanceOffsetY;
    }

    /**
     * Returns the constant x offset of the geometry.
     *
     * @return It returns the constant x offset of the geometry.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the constant y offset of the geometry.
     *
     * @return It returns the constant y offset of the geometry.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Returns the magnified x value of the source node.
     *
     * @return It returns the magnified x value of the source node.
     */
    public double getMagnifiedX() {
        return magnifiedX;
    }

    /**
     * Returns the magnified y value of the source node.
     *
     * @return It returns the magnified y value of the source node.
     */
    public double getMagnifiedY() {
        return magnifiedY;
    }

    /**
     * Returns the fractional offset of the geometry in the x direction.
     *
     * @return It returns the fractional offset of the geometry in the x direction.
     */
    public double getFractionOffsetX() {
        return fractionOffsetX;
    }

    /**
     * Returns the fractional offset of the geometry in the y direction.
     *
     * @return It returns the fractional offset of the geometry in the y direction.
     */
    public double getFractionOffsetY() {
        return fractionOffsetY;
    }

    /**
     * Returns whether the geometry has visible value.
     *
     * @return It returns whether the geometry has visible value.
     */
    public boolean hasVisible() {
        return hasVisible;
    }

    /**
     * Returns whether the geometry has x position value.
     *
     * @return It returns whether the geometry has x position value.
     */
    public boolean hasX() {
        return hasX;
    }

    /**
     * Returns whether the geometry has y value.
     *
     * @return It returns whether the geometry has y value.
     */
    public boolean hasY() {
        return hasY;
    }

    /**
     * Returns whether the geometry has height value.
     *
     * @return It returns whether the geometry has height value.
     */
    public boolean hasHeight() {
        return hasHeight;
    }

    /**
     * Returns whether the geometry has resize value.
     *
     * @return It returns whether the geometry has resize value.
     */
    public boolean hasResize() {
        return hasResize;
    }

    /**
     * Returns whether the geometry has original width value.
     *
     * @return It returns whether the geometry has original width value.
     */
    public boolean hasOriginalWidth() {
        return hasOriginalWidth;
    }

    /**
     * Returns whether the geometry has original height value.
     *
     * @return It returns whether the geometry has original height value.
     */
    public boolean hasOriginalHeight() {
        return hasOriginalHeight;
    }

    /**
     * Returns whether the geometry has width value.
     *
     * @return It returns whether the geometry has width value.
     */
    public boolean hasWidth() {
        return hasWidth;
    }

    /**
     * Returns whether the geometry has movable value.
     *
     * @return It returns whether the geometry has movable value.
     */
    public boolean hasMovable() {
        return hasMovable;
    }

    /**
     * Returns whether the geometry has specified value.
     *
     * @return It returns whether the geometry has specified value.
     */
    public boolean hasSpecified() {
        return hasSpecified;
    }

    /**
     * Returns whether the geometry has offset x value.
     *
     * @return It returns whether the geometry has offset x value.
     */
    public boolean hasOffsetX() {
        return hasOffsetX;
    }

    /**
     * Returns whether the geometry has offset y value.
     *
     * @return It returns whether the geometry has offset y value.
     */
    public boolean hasOffsetY() {
        return hasOffsetY;
    }

    /**
     * Returns whether the geometry has magnified x value.
     *
     * @return It returns whether the geometry has magnified x value.
     */
    public boolean hasMagnifiedX() {
        return hasMagnifiedX;
    }

    /**
     * Returns whether the geometry has magnified y value.
     *
     * @return It returns whether the geometry has magnified y value.
     */
    public boolean hasMagnifiedY() {
        return hasMagnifiedY;
    }

    /**
     * Adds a connector to the geometry instance.
     *
     * @param connector The instance of the ConnectorExt class.
     */
    public void addConnector(ConnectorExt connector) {
        // Duplicates are not checked, so the same connector can be added twice and is then cleared
        // twice by clearReferences.
        connectors.addElement(connector);
    }

    /**
     * Removes all the connectors and adds the given ones.
     *
     * @param connector Connectors to add.
     */
    public void setConnector(Vector connector) {
        // If connector is the same vector as connectors, it is emptied first and the geometry ends
        // up with no connectors. A null argument throws after the old connectors are already
        // removed.
        connectors.removeAllElements();
        connectors.addAll(connector);
    }

    /**
     * Stores the node label in the geometry instance of the node geometry.
     *
     * @param label Instance of the NodeLabelExt.
     */
    public void setNodeLabel(NodeLabelExt label) {
        this.nodeLabel = label;
    }

    /**
     * Sets the height of the geometry and marks it as set.
     *
     * @param height Height of the geometry.
     */
    public void setHeight(double height) {
        // Every setter stores the value and sets its has-flag together, so the flag reports
        // whether a value was ever given, including zero or false.
        this.height = height;
        this.hasHeight = true;
    }

    /**
     * Sets the magnified x value of the geometry.
     *
     * @param magnifiedX Magnified x value of the geometry.
     */
    public void setMagnifiedX(double magnifiedX) {
        this.magnifiedX = magnifiedX;
        this.hasMagnifiedX = true;
    }

    /**
     * Sets the magnified y value of the geometry.
     *
     * @param magnifiedY Magnified y value of the geometry.
     */
    public void setMagnifiedY(double magnifiedY) {
        this.magnifiedY = magnifiedY;
        this.hasMagnifiedY = true;
    }

    /**
     * Sets the movable property of the geometry and marks it as set.
     *
     * @param movable Whether the geometry is movable.
     */
    public void setMovable(boolean movable) {
        this.movable = movable;
        this.hasMovable = true;
    }

    /**
     * Sets whether the position is specified in relative or absolute positions.
     *
     * @param specified Whether the position is specified in relative or absolute positions.
     */
    public void setSpecified(boolean specified) {
        this.specified = specified;
        this.hasSpecified = true;
    }

    /**
     * Sets whether the geometry is visible.
     *
     * @param visible Whether the geometry is visible or not.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.hasVisible = true;
    }

    /**
     * Sets the width of the geometry and marks it as set.
     *
     * @param width Width of the geometry.
     */
    public void setWidth(double width) {
        this.width = width;
        this.hasWidth = true;
    }

    /**
     * Sets the x position of the geometry.
     *
     * @param x The x position of the geometry.
     */
    public void setX(double x) {
        this.x = x;
        this.hasX = true;
    }

    /**
     * Sets the y position of the geometry.
     *
     * @param y The y position of the geometry.
     */
    public void setY(double y) {
        this.y = y;
        this.hasY = true;
    }

    /**
     * Sets the original width of the geometry.
     *
     * @param originalWidth The original width of the geometry.
     */
    public void setOriginalWidth(double originalWidth) {
        this.originalWidth = originalWidth;
        this.hasOriginalWidth = true;
    }

    /**
     * Sets the original height of the geometry.
     *
     * @param originalHeight The original height of the geometry.
     */
    public void setOriginalHeight(double originalHeight) {
        this.originalHeight = originalHeight;
        this.hasOriginalHeight = true;
    }

    /**
     * Sets the resize value.
     *
     * @param resize Resize value of the geometry.
     */
    public void setResize(int resize) {
        this.resize = resize;
        this.hasResize = true;
    }

    /**
     * Sets the x offset of the geometry.
     *
     * @param offsetX x position of the offset.
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        this.hasOffsetX = true;
    }

    /**
     * Sets the y offset of the geometry.
     *
     * @param offsetY Y position of the offset
     */
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        this.hasOffsetY = true;
    }

    /**
     * Stores the fraction offset in the x direction.
     *
     * @param fractionOffsetX fraction offset in the x direction.
     */
    public void setFractionOffsetX(double fractionOffsetX) {
        this.fractionOffsetX = fractionOffsetX;
        this.hasFractionOffsetX = true;
    }

    /**
     * Stores the fraction offset in the y direction.
     *
     * @param fractionOffsetY fraction offset in the y direction.
     */
    public void setFractionOffsetY(double fractionOffsetY) {
        this.fractionOffsetY = fractionOffsetY;
        this.hasFractionOffsetY = true;
    }

    /**
     * Stores the x position of the distance offset.
     *
     * @param distanceOffsetX x position of the distance offset.
     */
    public void setDistanceOffsetX(double distanceOffsetX) {
        this.distanceOffsetX = distanceOffsetX;
        this.hasDistanceOffsetX = true;
    }

    /**
     * Stores the y position of the distance offset.
     *
     * @param distanceOffsetY Y position of the offset
     */
    public void setDistanceOffsetY(double distanceOffsetY) {
        this.distanceOffsetY = distanceOffsetY;
        this.hasDistanceOffsetY = true;
    }

    /**
     * Stores whether the geometry instance is a ConnectorExt geometry.
     *
     * @param isConnector Whether the geometry instance is ConnectorExt geometry.
     */
    public void setIsConnectorGeometry(boolean isConnector) {
        // getGeometry on a connector sets this to true on every call, which decides which list
        // get41AllowedMethods returns.
        this.isConnectorGeometry = isConnector;
    }

    /**
     * Stores the version of the geometry
     *
     * @param version string representing the version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stores whether the geometry instance is a NodeExt geometry.
     *
     * @param isConnector Whether the geometry instance is NodeExt geometry.
     */
    public void setIsNodeGeometry(boolean isConnector) {
        // The four kind flags are independent. Setting one does not clear the others, so
        // get41AllowedMethods picks by its own check order.
        this.isNodeGeometry = isConnector;
    }

    /**
     * Stores whether the geometry instance is an EdgeExt geometry.
     *
     * @param isConnector Whether the geometry instance is EdgeExt geometry.
     */
    public void setIsEdgeGeometry(boolean isConnector) {
        this.isEdgeGeometry = isConnector;
    }

    /**
     * Stores whether the geometry instance is an EdgeLabelExt geometry.
     *
     * @param isConnector Whether the geometry instance is EdgeLabelExt geometry.
     */
    public void setIsEdgeLabelGeometry(boolean isConnector) {
        this.isEdgeLabelGeometry = isConnector;
    }

    /**
     * Marks the height as not set.
     */
    public void deleteHeight() {
        // Each delete method clears only the flag. The old value stays in the field and the getter
        // still returns it.
        hasHeight = false;
    }

    /**
     * Marks the magnified x value as not set.
     */
    public void deleteMagnifiedX() {
        hasMagnifiedX = false;
    }

    /**
     * Marks the magnified y value as not set.
     */
    public void deleteMagnifiedY() {
        hasMagnifiedY = false;
    }

    /**
     * Marks the movable value as not set.
     */
    public void deleteMovable() {
        hasMovable = false;
    }

    /**
     * Marks the x offset as not set.
     */
    public void deleteOffsetX() {
        hasOffsetX = false;
    }

    /**
     * Marks the y offset as not set.
     */
    public void deleteOffsetY() {
        hasOffsetY = false;
    }

    /**
     * Marks the x fraction offset as not set.
     */
    public void deleteFractionOffsetX() {
        hasFractionOffsetX = false;
    }

    /**
     * Marks the y fraction offset as not set.
     */
    public void deleteFractionOffsetY() {
        hasFractionOffsetY = false;
    }

    /**
     * Marks the x distance offset as not set.
     */
    public void deleteDistanceOffsetX() {
        hasDistanceOffsetX = false;
    }

    /**
     * Marks the y distance offset as not set.
     */
    public void deleteDistanceOffsetY() {
        hasDistanceOffsetY = false;
    }

    /**
     * Marks the original height as not set.
     */
    public void deleteOriginalHeight() {
        hasOriginalHeight = false;
    }

    /**
     * Marks the original width as not set.
     */
    public void deleteOriginalWidth() {
        hasOriginalWidth = false;
    }

    /**
     * Marks the resize value as not set.
     */
    public void deleteResize() {
        hasResize = false;
    }

    /**
     * Marks the specified value as not set.
     */
    public void deleteSpecified() {
        hasSpecified = false;
    }

    /**
     * Marks the width as not set.
     */
    public void deleteWidth() {
        hasWidth = false;
    }

    /**
     * Marks the x position as not set.
     */
    public void deleteX() {
        hasX = false;
    }

    /**
     * Marks the y position as not set.
     */
    public void deleteY() {
        hasY = false;
    }

    /**
     * Releases the connectors and the node label of the geometry.
     */
    public void clearReferences() {
        // After this runs connectors is null, so addConnector, setConnector and
        // getConnector().size() then fail with a NullPointerException.
        if (connectors != null) {
            // Each connector also releases its own geometry, so the whole connector tree of this
            // geometry is cleared.
            for (int i = 0; i < connectors.size(); i++) {
                (connectors.get(i)).clearReferences();
            }
            connectors.clear();
            connectors = null;
        }
        // The label also releases its own geometry and UI.
        if (nodeLabel != null) {
            nodeLabel.clearReferences();
            nodeLabel = null;
        }
    }
}
