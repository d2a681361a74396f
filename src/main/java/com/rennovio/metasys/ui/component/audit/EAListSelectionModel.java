package com.rennovio.metasys.ui.component.audit;

import javax.swing.DefaultListSelectionModel;

/**
 * This is an extension of the default list selection model. It is called to
 * perform actions on a selected list, such as inserting and deleting rows.
 * This extension allows row selections to be retained when new records are
 * dynamically inserted into the list.
 *  
 */
public class EAListSelectionModel extends DefaultListSelectionModel
{
    /**
     * This method causes the selection to adjust when new records are added to
     * the table model. 
     */
    public void insertIndexInterval(int index, int length, boolean before) 
    {
        // The superclass shifts existing selection first, so the checks below see the adjusted
        // state rather than the pre-insert one.
        super.insertIndexInterval(index,length,before);

        // Compute the interval to insert
        int gap = before ? 0 : 1 ;
        // With before=false the new rows start one past index; with before=true they start at
        // index. For index=4, length=3, before=false: x=5, y=7.
        int x = index + gap ;
        // Last inserted index; with length=1, x and y are the same row.
        int y = x + (length - 1);

        /* If the first inserted index is selected, 'unselect' all the
         * inserted indices, so that the selection is not activated.
         */
        if(isSelectedIndex(x))
            this.removeSelectionInterval(x, y);
    }
}
