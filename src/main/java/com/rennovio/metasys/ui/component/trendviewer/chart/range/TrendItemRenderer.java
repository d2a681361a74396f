package com.rennovio.metasys.ui.component.trendviewer.chart.range;

import com.rennovio.metasys.ui.component.trendviewer.TrendItem;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Simple renderer to show the node name in the lists for the XAxis range and second range filtering
 *
 */
public class TrendItemRenderer extends JLabel implements ListCellRenderer
{
	/** Constructor */
    public TrendItemRenderer()
    {
    }    
    
    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list, 
                                                  Object value,              // value to display
                                                  int index,                 // cell index
                                                  boolean isSelected,        // is the cell selected
                                                  boolean cellHasFocus)      // the list and the cell have the focus
    {        	      	
    	String text = "";
    	
    	// Any value that is not a TrendItem is shown by its toString(), so a null value throws
    	// here.
    	if (!(value instanceof TrendItem))
    	{
    		setText(value.toString());
    		setToolTipText(value.toString());
    	}
    	else if (value instanceof TrendItem)
    	{
    		TrendItem item = (TrendItem)value;
    		// Shown as the parent name label, two spaces, then the reference in parentheses; the
    		// tooltip carries the reference alone.
    		text = item.getParentNameLabel().getData() + "  (" + item.getReference().getData() + ")";
    		setText(text);
    		setToolTipText(item.getReference().getData());
    	}
    	
	    // This one label is reused for every cell, so colors must be reset on each call or a
	    // previous row's selection colors would remain.
	    if (isSelected) 
	    {
	        setForeground(list.getSelectionForeground());
	        setBackground(list.getSelectionBackground());
	    } 
	    else 
	    {
	        setForeground(list.getForeground());
	        setBackground(list.getBackground());
	    }
    	
    	// A JLabel is transparent by default, so without this the background colors set above
    	// would never be painted.
    	setOpaque(true);        
        
        return this;
    }
	

}
