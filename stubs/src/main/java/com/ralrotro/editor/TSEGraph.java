// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph shown in a graph window; its owner is the graph manager.
 */
public class TSEGraph extends TSGraph implements TSEObject {

    private TSEObjectUI ui;
    private boolean selected;
    private TSEGraphWindow graphWindow;

    public TSEGraph() {
        setUI(newGraphUI());
    }

    /**
     * A new graph's UI: the graph UI of the application the graph class belongs to (a class named
     * GraphUI in its ui package, e.g. the graphics editor's), so that a graph not yet read from a
     * file has the UI the application's code casts to; else the library's plain graph UI.
     */
    private TSEObjectUI newGraphUI() {
        for (Class<?> c = getClass(); c != TSEGraph.class; c = c.getSuperclass()) {
            String name = c.getName();
            int dot = name.lastIndexOf('.');
            String simple = name.substring(dot + 1);
            try {
                Class<?> ui = Class.forName(name.substring(0, dot) + ".ui." + simple + "UI");
                if (TSEGraphUI.class.isAssignableFrom(ui)) {
                    return (TSEObjectUI) ui.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                // no graph UI of that name in the application
            }
        }
        return new TSEGraphUI();
    }

    protected TSNode newNode() {
        return new TSENode();
    }

    protected TSEdge newEdge() {
        return new TSEEdge();
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    public void setUI(TSEObjectUI ui) {
        this.ui = ui;
        if (ui != null) {
            ui.setOwner(this);
        }
    }

    public void setOwner(TSDGraphManager manager) {
        owner = manager;
    }

    public boolean isOwned() {
        return owner != null;
    }

    public TSGraph getOwnerGraph() {
        return null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * The window showing this graph, or null.
     */
    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    void setGraphWindow(TSEGraphWindow graphWindow) {
        this.graphWindow = graphWindow;
    }

    public List selectedNodeLabels() {
        List result = new ArrayList();
        for (Object n : nodes()) {
            for (Object l : ((TSNode) n).labels()) {
                if (((TSENodeLabel) l).isSelected()) {
                    result.add(l);
                }
            }
        }
        return result;
    }

    public List selectedEdgeLabels() {
        List result = new ArrayList();
        for (Object e : edges()) {
            for (Object l : ((TSEdge) e).labels()) {
                if (((TSEEdgeLabel) l).isSelected()) {
                    result.add(l);
                }
            }
        }
        return result;
    }

    public List selectedPathNodes() {
        List result = new ArrayList();
        for (Object e : edges()) {
            for (Object p : ((TSEdge) e).pathNodes()) {
                if (((TSNode) p).isSelected()) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    public int numberOfNodeLabels() {
        int n = 0;
        for (Object o : nodes()) {
            n += ((TSNode) o).numberOfLabels();
        }
        return n;
    }

    /**
     * Nested graphs are not drawn by the stand-in, so folding changes nothing.
     */
    public void collapseSelected() {
    }

    public void expandSelected() {
    }

    public void collapseAll() {
    }

    public void expandAll() {
    }

    /**
     * Without nesting, local and main display coordinates are the same.
     */
    public com.ralrotro.drawing.geometry.TSExpTransform getLocalToMainDisplayGraphTransform() {
        return new com.ralrotro.drawing.geometry.TSExpTransform();
    }

    /**
     * The bounds with the graph's margin around them.
     */
    public com.ralrotro.drawing.geometry.TSConstRect getFrameBounds() {
        com.ralrotro.drawing.geometry.TSConstRect b = getBounds();
        return new com.ralrotro.drawing.geometry.TSConstRect(b.getLeft() - 10, b.getBottom() - 10, b.getRight() + 10, b.getTop() + 10);
    }
}
