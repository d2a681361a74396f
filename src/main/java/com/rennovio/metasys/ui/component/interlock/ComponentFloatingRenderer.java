/*
 * Wraps another TableCellRenderer in a BorderLayout panel. For each cell, the panel is refilled
 * with the inner renderer's component, painted with the table background, and given that
 * component's tooltip.
 */
package com.rennovio.metasys.ui.component.interlock;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ComponentFloatingRenderer extends JPanel implements TableCellRenderer
{
    private TableCellRenderer renderer;
    
    public ComponentFloatingRenderer( TableCellRenderer renderer )
    {
        this.renderer = renderer;
        setLayout(new BorderLayout());
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        // The same panel is reused for every cell, so the previous component is removed first.
        removeAll();
        Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        add(c, BorderLayout.CENTER);
        setBackground(table.getBackground());
        // The tooltip is copied because the table paints and queries the panel, not the inner
        // component. The cast requires the inner renderer to return a JComponent.
        setToolTipText(((JComponent)c).getToolTipText());
        return this;
    }
}
