// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.Frame;
import javax.swing.JDialog;

/**
 * A dialog that can be attached to (docked in) its owner window or float free.
 */
public class TSEDockableDialog extends JDialog {

    private boolean attached;

    public TSEDockableDialog(Frame owner, String title) {
        super(owner, title, false);
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }
}
