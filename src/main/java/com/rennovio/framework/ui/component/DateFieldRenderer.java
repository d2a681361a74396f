package com.rennovio.framework.ui.component;

import com.rennovio.metasys.ui.laf.MetasysColor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Represents a renderer for a JComboBox.  Here for DateField in particular. Can be 
 * attached to any combo box and renders item, but defers to another renderer for
 * font, color, etc.
 */
public class DateFieldRenderer implements ListCellRenderer
{
    /**
     * Instance of date field.
     */
    private DateField dateField;
    
    /**
     * Instance of cell render.
     */
    private ListCellRenderer originalRenderer;
    
    /**
     * Set the DateFieldRenderer to the DateField's JComboBox base class.
     * @param dateField the dateField to set the renderer.
     */
    public static void setRenderer(DateField dateField)
    {
        // Wraps the box's existing renderer rather than replacing it, so the base text rendering
        // is kept; nothing is changed when no box is returned.
        JComboBox box = (JComboBox)dateField.getBox();
        if(box != null)
        {
           box.setRenderer(new DateFieldRenderer(dateField, box.getRenderer()));
        }
    }
    
    /**
     * Constructor
     * @param dateField the dateField.
     * @param originalRenderer the originalRenderer.
     */
    private DateFieldRenderer(DateField dateField, ListCellRenderer originalRenderer)
    {
        this.dateField = dateField;
        this.originalRenderer = originalRenderer;
    }
    
    /**
     * Configure and return the component used to render the JComboBox.
     */
    public Component getListCellRendererComponent(JList list, Object value, 
        int index, boolean isSelected, boolean cellHasFocus) 
    {
        Component comp = originalRenderer.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        // The background is made transparent so the combo box background shows through.
        comp.setBackground(MetasysColor.TRANSPARENT);
        
        // Foreground follows the enabled state of the date field, not of the list or combo box.
        if(dateField.isEnabled())
        {
            comp.setForeground(UIManager.getColor("calendar.label.enabled.foreground"));
        }
        else
        {
            comp.setForeground(UIManager.getColor("calendar.label.disabled.foreground"));
        }
       return comp;
    }        
}
