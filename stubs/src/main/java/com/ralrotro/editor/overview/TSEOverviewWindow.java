// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEDockableDialog;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * A dialog holding an overview of a graph window.
 */
public class TSEOverviewWindow extends TSEDockableDialog {

    protected TSEOverviewComponent overviewComponent;

    public TSEOverviewWindow(Frame owner, String title, TSEGraphWindow graphWindow) {
        this(owner, title, new TSEOverviewComponent(graphWindow));
    }

    public TSEOverviewWindow(Frame owner, String title, TSEOverviewComponent component) {
        super(owner, title);
        overviewComponent = component;
        getContentPane().add(component, BorderLayout.CENTER);
        setSize(200, 200);
    }
}
