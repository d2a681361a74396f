package com.rennovio.framework.ui.component.list;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * List cell renderer that assumes that the list contains objects which implement DefaultToolTipDataObject.  This
 * renderer will use the toString method for displaying the value in the list.
 */

public class DefaultToolTipListCellRenderer extends JLabel implements ListCellRenderer
    {
        /**
         * Returns the component used for drawing the cell.  This method is
         * used to configure the renderer appropriately before drawing.
         * Return a default component.
         *
         * @param list  the <code>JList</code> we're painting
         * @param value  the value returned by <code>list.getModel().getElementAt(index)</code>.
         * @param index  the cell's index
         * @param isSelected  true if the specified cell was selected
         * @param cellHasFocus  true if the specified cell has the focus
         */
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // The value must implement DefaultToolTipDataObject, otherwise this cast throws
            // ClassCastException; a null value throws NullPointerException.
            setToolTipText(((DefaultToolTipDataObject) value).getToolTipText());
            setText(value.toString());
            // Opaque is required, since a JLabel paints no background by default and the selection
            // colors would not show.
            setOpaque(true);

            // Colors follow the list: selection colors when selected, plain list colors otherwise,
            // and for a disabled list a look-and-feel inactive selection background or disabled
            // text color.
            if(list.isEnabled()) {
                if(isSelected) {
                    setForeground(list.getSelectionForeground());
                    setBackground(list.getSelectionBackground());
                }
                else {
                    setForeground(list.getForeground());
                    setBackground(list.getBackground());
                }
            }
            else if(isSelected) {
                setForeground(list.getSelectionForeground());
                setBackground(UIManager.getColor("JCI.inactiveSelectionBackground"));
            }
            else {
                setForeground(UIManager.getColor("List.disabledText"));
                setBackground(list.getBackground());
            }
            // The same label instance is reused for every cell, so every property set above must
            // be reset on each call.
            return this;
        }
    }
