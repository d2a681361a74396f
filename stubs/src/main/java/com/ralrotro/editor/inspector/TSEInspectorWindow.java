// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEDockableDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * A dialog holding an inspector.
 */
public class TSEInspectorWindow extends TSEDockableDialog {

    private final TSEInspector inspector;

    public TSEInspectorWindow(Frame owner, String title, TSEInspector inspector) {
        super(owner, title);
        this.inspector = inspector;
        getContentPane().add(inspector, BorderLayout.CENTER);
        setSize(250, 300);
    }

    public TSEInspector getInspector() {
        return inspector;
    }
}
