package com.rennovio.metasys.ui.component;

/**
 * Tweak the DataTypeCellRenderer, allowing for selected rows to render 
 * with the table's selection colors, and for alternating background colors.
 */
public class SelectableDataTypeCellRenderer extends com.rennovio.framework.ui.component.gov.DataTypeCellRenderer
{
    public SelectableDataTypeCellRenderer( com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap rendererClassMap )
    {
        super( rendererClassMap );
    }
    
    // inherit doc from DataTypeCellRenderer superclass
    public java.awt.Component getTableCellRendererComponent( javax.swing.JTable table, Object value,
                                                             boolean isSelected, boolean hasFocus, int row, int col )
    {
        java.awt.Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
        if ( !(c instanceof javax.swing.JComponent) )
            return c;
        javax.swing.JComponent jc = (javax.swing.JComponent)c;
        // Made opaque first; otherwise the background colours set below would not be painted.
        jc.setOpaque( true ); // so that we can set the background color
        if ( isSelected )
        {
            jc.setForeground( table.getSelectionForeground() );
            jc.setBackground( table.getSelectionBackground() );
        }
        else if ( isAlternatingBackground() )
            jc.setBackground( com.rennovio.metasys.ui.laf.LAFUtilities.getTableRowColor( row ) );
        else // neither selected nor using alternating backgrounds: Make this ambient background
            jc.setOpaque( false );
        return jc;
    }
}
