package com.rennovio.framework.ui.component.gov;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for the GOV table header.
 */
public class GOVHeaderRenderer extends DefaultTableCellRenderer {

    private TableCellRenderer originalRenderer = null;

    /**
     * Constructor.
     */
    public GOVHeaderRenderer(TableCellRenderer origRenderer) {
        super();
        this.originalRenderer = origRenderer;
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
    	
    	JComponent component = null;
        // Keeping the header renderer the table had before preserves the look-and-feel's header
        // style; the default renderer is only a fallback.
        if (this.originalRenderer != null) {
            component = (JComponent) this.originalRenderer.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
        } else {
        	component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);
        }

        if (component != null) {
            // A placeholder name in the first column is colored like the
            // header background so it looks empty, otherwise use the header
            // foreground
            if ((column == 0) && value.equals(".")) {
                component.setForeground(table.getTableHeader().getBackground());
            }
            else {
                component.setForeground(table.getTableHeader().getForeground());
            }
        }

        return component;
    }

}
