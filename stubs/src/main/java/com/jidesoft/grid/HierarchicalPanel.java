// Stand-in for the outside grid library: the panel holding a child component of a
// hierarchical table, with a border round it.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class HierarchicalPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public HierarchicalPanel(Component component, Border border) {
        super(new BorderLayout());
        add(component, BorderLayout.CENTER);
        setBorder(border);
    }
}
