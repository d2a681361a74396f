// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.export;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Shows a page with the graph as it would be printed.
 */
public class TSEPrintPreviewWindow extends JDialog {

    public TSEPrintPreviewWindow(Frame owner, String title, final TSEPrintSetup printSetup) {
        super(owner, title, true);
        final PageFormat pf = printSetup.getPageFormat();
        JComponent page = new JComponent() {
            protected void paintComponent(Graphics g) {
                g.setColor(Color.white);
                g.fillRect(0, 0, getWidth(), getHeight());
                TSEGraphWindow w = printSetup.getGraphWindow();
                if (w == null || w.getGraph() == null) {
                    return;
                }
                double s = getWidth() / pf.getWidth();
                TSTransform t = new TSTransform((int) (pf.getImageableX() * s), (int) (pf.getImageableY() * s),
                    (int) (pf.getImageableWidth() * s), (int) (pf.getImageableHeight() * s));
                TSConstRect b = w.getGraph().getBounds();
                t.fitToDevice(new TSConstRect(b.getLeft() - 5, b.getBottom() - 5, b.getRight() + 5, b.getTop() + 5));
                w.drawGraph(new TSEGraphics((Graphics2D) g, t, w));
            }
        };
        page.setPreferredSize(new Dimension(425, (int) (425 * pf.getHeight() / pf.getWidth())));
        getContentPane().add(page);
        pack();
        setLocationRelativeTo(owner);
    }
}
