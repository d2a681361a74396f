// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.command;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

/**
 * Gives a node an empty child graph; undo takes it away.
 */
public class TSAddChildGraphCommand extends TSCommand {

    private final TSGraphMember member;

    public TSAddChildGraphCommand(TSGraphMember member) {
        this.member = member;
    }

    protected void doAction() throws Throwable {
        if (member instanceof TSNode) {
            ((TSNode) member).setChildGraph(new TSGraph());
        }
    }

    protected void undoAction() throws Throwable {
        if (member instanceof TSNode) {
            ((TSNode) member).setChildGraph(null);
        }
    }
}
