// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.diagramming.command;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.command.TSCommand;

/**
 * Gives an object new bounds; undo gives back the old ones.
 */
public class TSResizeGraphObjectCommand extends TSCommand {

    private final TSSolidGeometricObject object;
    private final TSConstRect oldBounds;
    private final TSConstRect newBounds;

    public TSResizeGraphObjectCommand(TSSolidGeometricObject object, TSConstRect oldBounds, TSConstRect newBounds) {
        this.object = object;
        this.oldBounds = oldBounds;
        this.newBounds = newBounds;
    }

    protected void doAction() throws Throwable {
        object.setLocalBounds(newBounds);
    }

    protected void undoAction() throws Throwable {
        object.setLocalBounds(oldBounds);
    }
}
