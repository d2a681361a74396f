// Stand-in for the outside grid library: makes and disposes of the component shown under an
// expanded row of a hierarchical table.
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {
    Component createChildComponent(HierarchicalTable table, Object value, int row);

    void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
