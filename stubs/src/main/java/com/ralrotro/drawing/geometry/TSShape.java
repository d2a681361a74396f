// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.geometry;

/**
 * A shape of a node, in coordinates relative to the node bounds.
 */
public abstract class TSShape {

    public abstract boolean contains(TSConstPoint p);
}
