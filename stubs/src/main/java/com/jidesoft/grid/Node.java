// Stand-in for the outside grid library: a node of a tree of rows.
package com.jidesoft.grid;

public interface Node {
    Expandable getParent();

    void setParent(Expandable parent);

    /** The child before this one under the same parent, or null. */
    Node getPreviousSibling();

    /** The child after this one under the same parent, or null. */
    Node getNextSibling();
}
