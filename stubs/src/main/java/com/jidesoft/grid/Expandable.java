// Stand-in for the outside grid library: a tree node with children that can be expanded.
package com.jidesoft.grid;

import java.util.List;

public interface Expandable extends Node {
    List<?> getChildren();

    boolean hasChildren();

    int getChildrenCount();

    int getChildIndex(Object child);

    Object addChild(Object child);

    List<?> addChildren(int index, List<?> children);

    boolean removeChild(Object child);

    boolean isExpandable();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
