// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.command.TSEAddNodeCommand;
import com.ralrotro.editor.ui.TSENodeUI;

import java.awt.event.MouseEvent;

/**
 * Adds a node with the window's current node UI where the mouse is clicked.
 */
public class TSECreateNodeTool extends TSEWindowInputTool {

    private TSENode virtualNode;

    /**
     * The node shown under the mouse before it is placed, drawn with the current node UI.
     */
    public TSENode getVirtualNode() {
        if (virtualNode == null) {
            virtualNode = new TSENode();
            TSENodeUI ui = getGraphWindow() == null ? null : getGraphWindow().getCurrentNodeUI();
            if (ui != null) {
                virtualNode.setUI((TSEObjectUI) ui.clone());
            }
        }
        return virtualNode;
    }

    public void onMouseMoved(MouseEvent e) {
        getVirtualNode().setCenter(getWorldPoint(e));
    }

    public void onMousePressed(MouseEvent e) {
        if (getGraph() != null) {
            createNode(getWorldPoint(e));
        }
    }

    /**
     * Adds a node centered on the point with an undoable command.
     */
    public void createNode(com.ralrotro.drawing.geometry.TSConstPoint center) {
        getGraphWindow().transmit(new TSEAddNodeCommand(getGraph(), center.getX(), center.getY(),
            getGraphWindow().getCurrentNodeUI(), getGraphWindow().isNodeCreatedWithLabel()));
        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
    }
}
