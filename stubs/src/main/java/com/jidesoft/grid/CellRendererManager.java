// Stand-in for the outside grid library: the registry of cell renderers by cell class.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map<Class<?>, TableCellRenderer> RENDERERS = new HashMap<Class<?>, TableCellRenderer>();

    private CellRendererManager() {
    }

    /** Drops the renderers registered so far. */
    public static synchronized void initDefaultRenderer() {
        // JIDE registers its default renderers here; this stub registers none.
        RENDERERS.clear();
    }

    public static synchronized void registerRenderer(Class<?> cellClass, TableCellRenderer renderer) {
        RENDERERS.put(cellClass, renderer);
    }

    /** The renderer registered for the class or its nearest superclass or interface, or null. */
    public static synchronized TableCellRenderer getRenderer(Class<?> cellClass) {
        for (Class<?> c = cellClass; c != null; c = c.getSuperclass()) {
            TableCellRenderer r = RENDERERS.get(c);
            if (r != null) {
                return r;
            }
            for (Class<?> i : c.getInterfaces()) {
                r = RENDERERS.get(i);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
