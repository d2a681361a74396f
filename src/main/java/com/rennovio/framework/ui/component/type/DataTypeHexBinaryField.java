/*
 * Shows a DataType's data as styled text that is editable only when either flag is set. When the
 * type reports a nonzero reliability, an icon run goes ahead of the data. setDataType clears the
 * whole document on each call, so repeated calls don't stack icons or text.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class DataTypeHexBinaryField extends    JTextPane
                                    implements DataTypeComponent
{
    protected static final Icon unreliableIcon = 
                                 IconResources.getIcon("gov.unreliable");
    private DataType dataType = null;
    
    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#setDataType(DataType, boolean, boolean)
     */
    public void setDataType(DataType dataType, boolean writable, boolean forceWritable)
    {
        this.setEditable(writable||forceWritable);
        this.dataType = dataType;
        String data = this.dataType.getData();
        try
        {
            StyledDocument document = this.getStyledDocument();
            document.remove(0, document.getLength());
            // Any nonzero reliability, positive or negative, puts the icon ahead of the data.
            if(dataType.getReliability() !=0) 
            {
                Style style=document.addStyle("unreliableIcon", null);
                StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
                StyleConstants.setIcon(style, unreliableIcon);
                // These four characters carry the icon attribute, so the text pane draws them as
                // the icon rather than as text.
                document.insertString(document.getLength(), "Icon",  style); 
            }
            // Appended after the optional icon, so the data always follows it; null attributes
            // give the pane's default look.
            document.insertString(document.getLength(), data, null);
            this.setToolTipText(dataType.getToolTipText());
        } 
        catch(BadLocationException ble)
        {
        }
    }

    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#getDataType()
     */
    public DataType getDataType() 
    {
        return this.dataType;
    }

    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#refresh()
     */
    public void refresh()
    {

    }

    /** 
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#clone()
     */
    public Object clone() 
    {
        return new DataTypeTextField();
    }

} /* End DataTypeHexBinaryField */
