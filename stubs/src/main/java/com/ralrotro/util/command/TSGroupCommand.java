// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Several commands done and undone as one; undo goes in the reverse order.
 */
public class TSGroupCommand extends TSCommand {

    private final List commands = new ArrayList();

    public void add(TSCommand command) {
        commands.add(command);
    }

    public List getCommands() {
        return new ArrayList(commands);
    }

    protected void doAction() throws Throwable {
        for (int i = 0; i < commands.size(); i++) {
            ((TSCommand) commands.get(i)).doAction();
        }
    }

    protected void undoAction() throws Throwable {
        for (int i = commands.size() - 1; i >= 0; i--) {
            ((TSCommand) commands.get(i)).undoAction();
        }
    }

    protected void redoAction() throws Throwable {
        for (int i = 0; i < commands.size(); i++) {
            ((TSCommand) commands.get(i)).redoAction();
        }
    }
}
