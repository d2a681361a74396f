package com.rennovio.framework.ui.component.gov;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Empty implementation of TableColumnModelListener, to be extended by
 * listeners that only need some of the callbacks.
 */
public class ColumnAdapter implements TableColumnModelListener {
    /**
     * All callbacks do nothing; subclasses override only what they need.
     */
    public void columnAdded (TableColumnModelEvent e) {
    }
    
    public void columnMarginChanged (ChangeEvent e) {
    }
    
    public void columnMoved (TableColumnModelEvent e) {       
    }
    
    public void columnRemoved (TableColumnModelEvent e) {
        
    }
    
    public void columnSelectionChanged (ListSelectionEvent e) {
        
    }
}
