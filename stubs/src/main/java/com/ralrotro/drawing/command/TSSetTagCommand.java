// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.command;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

/**
 * Gives an object a new tag; undo gives back the old one.
 */
public class TSSetTagCommand extends TSCommand {

    private final TSGraphObject object;
    private final Object newTag;
    private Object oldTag;

    public TSSetTagCommand(TSGraphObject object, Object newTag) {
        this.object = object;
        this.newTag = newTag;
    }

    protected void doAction() throws Throwable {
        oldTag = object.getTag();
        object.setTag(newTag);
    }

    protected void undoAction() throws Throwable {
        object.setTag(oldTag);
    }
}
