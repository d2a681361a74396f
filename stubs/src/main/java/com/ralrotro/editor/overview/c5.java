// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.overview;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.event.TSEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The inner window of an overview: it shows the whole graph of another window, marks that
 * window's visible area, and moves that area where the user clicks.
 */
public class c5 extends TSEGraphWindow {

    private final TSEOverviewComponent overviewComponent;
    private final TSEGraphWindow watched;
    private final TSEAnyChangeAdapter listener = new TSEAnyChangeAdapter() {
        public void anyChange(TSEvent e) {
            refresh();
        }
    };

    public c5(TSEOverviewComponent overviewComponent, TSEGraphWindow watched) {
        super(watched.getGraphManager(), false);
        this.overviewComponent = overviewComponent;
        this.watched = watched;
        setGraph(watched.getGraph(), false);
        setUserActionEnabled(false);
        getCanvas().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                TSConstRect view = c5.this.watched.getTransform().getWorldBounds();
                double x = getTransform().xToWorld(e.getX());
                double y = getTransform().yToWorld(e.getY());
                c5.this.watched.getTransform().translate(x - view.getCenterX(), y - view.getCenterY());
                c5.this.watched.drawGraph();
                c5.this.watched.fastRepaint();
                refresh();
            }
        });
        e();
    }

    /**
     * Starts hearing the watched window's changes.
     */
    public void e() {
        TSEEventManager em = watched.getGraphManager().getEventManager();
        em.addGraphChangeListener(watched.getGraphManager(), listener);
        em.addViewportChangeListener(watched, listener, -1L);
    }

    /**
     * Stops hearing the watched window's changes.
     */
    public void f() {
        watched.getGraphManager().getEventManager().removeAllListeners(listener);
    }

    private void refresh() {
        setGraph(watched.getGraph(), false);
        fitInWindow(true);
    }

    public void drawGraph(TSEGraphics g) {
        super.drawGraph(g);
        Rectangle r = getTransform().boundsToDevice(watched.getTransform().getWorldBounds());
        Color c = overviewComponent.boundsColor;
        g.setColor(c == null ? Color.red : c);
        g.drawRect(r.x, r.y, r.width, r.height);
    }

    public boolean isOverview() {
        return true;
    }
}
