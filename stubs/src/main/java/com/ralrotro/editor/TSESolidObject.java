// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A shown object with a center and a size: node, label or connector.
 */
public interface TSESolidObject extends TSEObject {

    double getWidth();

    double getHeight();

    double getLeft();

    double getRight();

    double getTop();

    double getBottom();

    double getCenterX();

    double getCenterY();

    TSConstPoint getCenter();

    double getLocalCenterX();

    double getLocalCenterY();

    TSConstRect getLocalBounds();

    void setSize(double width, double height);

    void setCenter(double x, double y);

    String getText();

    com.ralrotro.graph.TSGraphObject getOwner();

    void resize();
}
