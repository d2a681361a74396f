// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

/**
 * Shows the child graph of a node in the window; undo shows the graph shown before.
 */
public class TSEViewChildGraphCommand extends TSCommand {

    private final TSEGraphWindow graphWindow;
    private final TSGraphMember member;
    private com.ralrotro.editor.TSEGraph before;

    public TSEViewChildGraphCommand(TSEGraphWindow graphWindow, TSGraphMember member) {
        this.graphWindow = graphWindow;
        this.member = member;
        setAddToUndoStack(false);
    }

    protected void doAction() throws Throwable {
        before = graphWindow.getGraph();
        if (member instanceof TSNode && ((TSNode) member).getChildGraph() instanceof com.ralrotro.editor.TSEGraph) {
            graphWindow.setGraph((com.ralrotro.editor.TSEGraph) ((TSNode) member).getChildGraph(), true);
        }
    }

    protected void undoAction() throws Throwable {
        graphWindow.setGraph(before, true);
    }
}
