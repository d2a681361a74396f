// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;

/**
 * The area of a graph window the graph is drawn in; it hands mouse and key events to the
 * window's current tool.
 */
public class TSEInnerCanvas extends JComponent {

    private final TSEGraphWindow graphWindow;

    public TSEInnerCanvas(TSEGraphWindow graphWindow) {
        this.graphWindow = graphWindow;
        setFocusable(true);
        setOpaque(true);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                TSEInnerCanvas.this.graphWindow.canvasResized(getBounds());
                TSEInnerCanvas.this.graphWindow.drawGraph();
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
                TSEWindowTool t = tool();
                if (t != null) {
                    if (e.isPopupTrigger()) {
                        t.popupTriggered(e);
                    } else {
                        t.onMousePressed(e);
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                TSEWindowTool t = tool();
                if (t != null) {
                    if (e.isPopupTrigger()) {
                        t.popupTriggered(e);
                    } else {
                        t.onMouseReleased(e);
                    }
                }
            }

            public void mouseClicked(MouseEvent e) {
                TSEWindowTool t = tool();
                if (t != null) {
                    t.onMouseClicked(e);
                }
            }

            public void mouseDragged(MouseEvent e) {
                TSEWindowTool t = tool();
                if (t != null) {
                    t.onMouseDragged(e);
                }
            }

            public void mouseMoved(MouseEvent e) {
                TSEWindowTool t = tool();
                if (t != null) {
                    t.onMouseMoved(e);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                TSEWindowTool t = tool();
                if (t != null) {
                    t.onKeyPressed(e);
                }
            }

            public void keyReleased(KeyEvent e) {
                TSEWindowTool t = tool();
                if (t != null) {
                    t.onKeyReleased(e);
                }
            }
        });
    }

    private TSEWindowTool tool() {
        return graphWindow.isUserActionEnabled() ? graphWindow.getCurrentTool() : null;
    }

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    protected void paintComponent(Graphics g) {
        Image buffer = graphWindow.getDoubleBuffer();
        if (buffer == null) {
            graphWindow.drawGraph();
            buffer = graphWindow.getDoubleBuffer();
        }
        if (buffer != null) {
            g.drawImage(buffer, 0, 0, null);
        } else {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    public String getToolTipText(MouseEvent e) {
        return graphWindow.getToolTipText(e);
    }
}
