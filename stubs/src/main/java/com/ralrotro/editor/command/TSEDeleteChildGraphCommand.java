// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

/**
 * Takes the child graph off a node; undo puts it back.
 */
public class TSEDeleteChildGraphCommand extends TSCommand {

    private final TSGraphMember member;
    private TSGraph childGraph;

    public TSEDeleteChildGraphCommand(TSGraphMember member) {
        this.member = member;
    }

    protected void doAction() throws Throwable {
        if (member instanceof TSNode) {
            childGraph = ((TSNode) member).getChildGraph();
            ((TSNode) member).setChildGraph(null);
        }
    }

    protected void undoAction() throws Throwable {
        if (member instanceof TSNode) {
            ((TSNode) member).setChildGraph(childGraph);
        }
    }
}
