/*
 * Renders each table header cell as a fresh JLabel with a raised bevel border, showing the
 * column's value as text. A String value is used as it is; any other value is logged as an error
 * and shown through toString.
 */
package com.rennovio.metasys.ui.component.messenger;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessengerTableHeaderRenderer extends DefaultTableCellRenderer
{
    private static Logger logger = LogManager.getLogger(MessengerTableHeaderRenderer.class);
    /**
     * One border instance is shared by every label this renderer builds.
     */
    private Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();

    
    public MessengerTableHeaderRenderer()
    {
        super();
    }


    /**
     * A new label is made for every header cell painted, instead of reusing this renderer as
     * DefaultTableCellRenderer would.
     */
    private JLabel buildLabel()
    {
        JLabel            label;


        label = new JLabel();
        label.setBorder(raisedBevelBorder);

        return(label);
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
        int column)
    {
        JLabel              label;


        // Build a new bevelled label for the header cell
        label = buildLabel();

        // Set the text of the table header cell
        if ( value instanceof String ) {
            label.setText((String)value);
        }
        else {
            logger.error("Non-String header value.");
            label.setText(value.toString());
        }

        return(label);
    }
}
