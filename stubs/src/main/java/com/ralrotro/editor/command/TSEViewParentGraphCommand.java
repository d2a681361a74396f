// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.command.TSCommand;

/**
 * Shows the given (parent) graph in the window; undo shows the graph shown before.
 */
public class TSEViewParentGraphCommand extends TSCommand {

    private final TSEGraphWindow graphWindow;
    private final TSEGraph graph;
    private TSEGraph before;

    public TSEViewParentGraphCommand(TSEGraphWindow graphWindow, TSEGraph graph) {
        this.graphWindow = graphWindow;
        this.graph = graph;
        setAddToUndoStack(false);
    }

    protected void doAction() throws Throwable {
        before = graphWindow.getGraph();
        graphWindow.setGraph(graph, true);
    }

    protected void undoAction() throws Throwable {
        graphWindow.setGraph(before, true);
    }
}
