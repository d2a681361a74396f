// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

/**
 * Adds a node drawn by a copy of the given UI at a point, optionally with a label; undo takes it
 * out again.
 */
public class TSEAddNodeCommand extends TSCommand {

    private final TSEGraph graph;
    private final double x;
    private final double y;
    private final TSENodeUI ui;
    private final boolean withLabel;
    private TSNode node;

    public TSEAddNodeCommand(TSEGraph graph, double x, double y, TSENodeUI ui, boolean withLabel) {
        this.graph = graph;
        this.x = x;
        this.y = y;
        this.ui = ui;
        this.withLabel = withLabel;
    }

    public TSNode getNode() {
        return node;
    }

    public TSENodeUI getUI() {
        return ui;
    }

    protected void doAction() throws Throwable {
        node = graph.addNode();
        if (ui != null && node instanceof TSENode) {
            ((TSENode) node).setUI((TSEObjectUI) ui.clone());
        }
        node.setCenter(x, y);
        if (withLabel) {
            node.addLabel();
        }
    }

    protected void undoAction() throws Throwable {
        graph.remove(node);
    }

    protected void redoAction() throws Throwable {
        graph.insert(node);
    }
}
