// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.JPanel;

/**
 * A panel showing the whole graph of a window, with that window's visible area marked.
 */
public class TSEOverviewComponent extends JPanel {

    protected c5 overview;
    protected Color boundsColor = Color.red;

    public TSEOverviewComponent(TSEGraphWindow graphWindow) {
        super(new BorderLayout());
        overview = new c5(this, graphWindow);
        add(overview, BorderLayout.CENTER);
    }
}
