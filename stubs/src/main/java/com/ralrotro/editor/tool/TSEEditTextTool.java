// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.drawing.command.TSSetTagCommand;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.graph.TSGraphObject;

import javax.swing.JOptionPane;

/**
 * Asks for a new text of an object and sets it as the object's tag with an undoable command.
 */
public class TSEEditTextTool extends TSEWindowInputTool {

    private final TSESolidObject object;

    public TSEEditTextTool(TSEWindowTool initialTool, TSESolidObject object) {
        super(initialTool);
        this.object = object;
    }

    public TSESolidObject getObject() {
        return object;
    }

    public void resetTool() {
        super.resetTool();
        if (getGraphWindow() == null || !(object instanceof TSGraphObject)) {
            return;
        }
        String text = (String) JOptionPane.showInputDialog(getGraphWindow(), null, null,
            JOptionPane.PLAIN_MESSAGE, null, null, object.getText());
        if (text != null) {
            getGraphWindow().transmit(new TSSetTagCommand((TSGraphObject) object, text));
        }
        finishAction();
    }
}
