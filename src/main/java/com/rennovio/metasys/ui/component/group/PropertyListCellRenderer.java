/*
 * Draws each entry of a JList as one left-aligned label that shows a Property's name, or the text
 * of any other value, in the list's normal or selection colours.
 */
package com.rennovio.metasys.ui.component.group;

import com.rennovio.domain.getpropertylist.Property;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for lists of Property objects. Shows the property name field of the property.
 */

public class PropertyListCellRenderer extends JLabel implements ListCellRenderer
{
    public PropertyListCellRenderer() {
        super();
        // Opaque so the background set for each cell is actually painted.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // One label is reused for every cell, so colours and text are set again on each call. Null
        // shows as empty text, and a non-Property value shows its toString text.
        setOpaque(true);
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        if (!(value instanceof Property)) {
            setText(value == null ? "" : value.toString());
        } else {
            setText(((Property) value).getName());
        }

        return this;

    }
}
