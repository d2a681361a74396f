// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.command;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

/**
 * Takes a connector off its node; undo puts it back.
 */
public class TSDeleteConnectorCommand extends TSCommand {

    private final TSConnector connector;
    private TSNode owner;

    public TSDeleteConnectorCommand(TSConnector connector) {
        this.connector = connector;
    }

    protected void doAction() throws Throwable {
        owner = (TSNode) connector.getOwner();
        if (owner != null) {
            owner.remove(connector);
        }
    }

    protected void undoAction() throws Throwable {
        if (owner != null) {
            owner.addConnector(connector);
        }
    }
}
