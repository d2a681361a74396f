// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.command.TSCommand;

/**
 * Shows the main display graph of the window's manager; undo shows the graph shown before.
 */
public class TSEViewRootGraphCommand extends TSCommand {

    private final TSEGraphWindow graphWindow;
    private TSEGraph before;

    public TSEViewRootGraphCommand(TSEGraphWindow graphWindow, TSEGraph graph) {
        this.graphWindow = graphWindow;
        setAddToUndoStack(false);
    }

    protected void doAction() throws Throwable {
        before = graphWindow.getGraph();
        TSEGraph root = graphWindow.getGraphManager().getMainDisplayGraph();
        if (root != null) {
            graphWindow.setGraph(root, true);
        }
    }

    protected void undoAction() throws Throwable {
        graphWindow.setGraph(before, true);
    }
}
