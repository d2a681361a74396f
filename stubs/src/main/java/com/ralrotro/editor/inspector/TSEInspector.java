// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.inspector;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.TSGraphObject;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the properties of the first selected object of a window; edited values are written
 * back to the object.
 */
public class TSEInspector extends JScrollPane {

    private final TSEGraphWindow graphWindow;
    private final List ids = new ArrayList();
    private TSEInspectable object;
    private boolean active;
    private final Model model = new Model();
    private final TSEAnyChangeAdapter listener = new TSEAnyChangeAdapter() {
        public void anyChange(TSEvent e) {
            if (active) {
                inspectSelection();
            }
        }
    };

    public TSEInspector(TSEGraphWindow graphWindow) {
        this.graphWindow = graphWindow;
        setViewportView(new JTable(model));
        graphWindow.getGraphManager().getEventManager().addSelectionChangeListener(graphWindow.getGraphManager(), listener);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            inspectSelection();
        }
    }

    private void inspectSelection() {
        object = null;
        ids.clear();
        if (graphWindow.getGraph() != null) {
            List selected = graphWindow.getGraph().selectedNodes();
            selected.addAll(graphWindow.getGraph().selectedEdges());
            if (!selected.isEmpty() && selected.get(0) instanceof TSEInspectable) {
                object = (TSEInspectable) selected.get(0);
                object.getInspectorPropertyIDs(ids);
            }
        }
        model.fireTableDataChanged();
    }

    private class Model extends AbstractTableModel {
        public int getRowCount() {
            return ids.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int row, int column) {
            TSEInspectorPropertyID id = (TSEInspectorPropertyID) ids.get(row);
            if (column == 0) {
                return id.getName();
            }
            TSEInspectorProperty p = object.getInspectorProperty(id);
            return p == null ? null : p.getValue();
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        public void setValueAt(Object value, int row, int column) {
            TSEInspectorPropertyID id = (TSEInspectorPropertyID) ids.get(row);
            Object v = value;
            if (value instanceof String && id.getType() != null && id.getType() != String.class) {
                try {
                    v = id.getType().getMethod("valueOf", String.class).invoke(null, value);
                } catch (Exception e) {
                    return;
                }
            }
            object.setInspectorProperty(id, new TSEInspectorProperty(v));
            if (object instanceof TSEObject) {
                graphWindow.addInvalidRegion((TSEObject) object);
                graphWindow.updateInvalidRegion();
            }
        }
    }
}
