// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraph;

/**
 * An object shown in a graph window, drawn by its UI.
 */
public interface TSEObject {

    TSEObjectUI getUI();

    void setUI(TSEObjectUI ui);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isVisible();

    TSConstRect getBounds();

    Object getTag();

    void setTag(Object tag);

    TSGraph getOwnerGraph();
}
