// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.util.command.TSCommand;

/**
 * Gives an object a copy of a UI; undo gives back its old UI.
 */
public class TSEChangeUICommand extends TSCommand {

    private final TSESolidObject object;
    private final TSEObjectUI newUI;
    private TSEObjectUI oldUI;

    public TSEChangeUICommand(TSESolidObject object, TSEObjectUI newUI) {
        this.object = object;
        this.newUI = newUI;
    }

    protected void doAction() throws Throwable {
        oldUI = object.getUI();
        object.setUI((TSEObjectUI) newUI.clone());
    }

    protected void undoAction() throws Throwable {
        object.setUI(oldUI);
    }
}
