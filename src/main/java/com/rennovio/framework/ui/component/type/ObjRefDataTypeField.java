package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.ObjRefInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Single-row object reference field: the object name with a selection button beside it.
 * 
 * 
 */

public class ObjRefDataTypeField extends ObjRefDataTypeComponent {

    // Limit the amount of text to be shown. 
    private static final String elipsisString = "...";
    
    // Minimum height to display the compomenent
    private static final int MIN_ROW_HEIGHT = 24;

	/**
	 * Single-row form; the super constructor calls the jbInit override below.
	 */
	public ObjRefDataTypeField()
	{
		super();
	}
	
    ///////////////////////////////////////////////////////////////////
    // -- Set the minimun height for the component
    public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        // Makes the row at least 24 pixels high, even if the contents need less.
        if (pref.height < MIN_ROW_HEIGHT) {
            pref.height = MIN_ROW_HEIGHT;
        }
        return pref;
    }

    ///////////////////////////////////////////////////////////////////
	// -- This is overridden here to simplify the jbInit method.
	// -- ObjRefDataTypeField does not use the 2x2 grid layout of the ObjRefDataTypeComponent panel
	// -- just a name label and a selection button.
	@Override
	protected void jbInit() throws Exception {
        // objRefField is still created because the inherited setDataType and setObjRefData use it,
        // although it is never added to this panel.
        objRefField = new DataTypeLabel();
        objectSelectionPanel = new JPanel();
        setLayout(new BorderLayout());

        add(objRefNameLabel, BorderLayout.CENTER);
        add(objRefSelectionButton, BorderLayout.EAST);

        objRefSelectionButton.setText(LangStringResources.getString("ButtonTextField.dots"));
        objRefSelectionButton.setPreferredSize(new Dimension(20, 18));
        objRefSelectionButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                objRefSelectionButton_actionPerformed(e);
            }
        });

        // Set the background for the entire Data Type Component
        setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
	}

	///////////////////////////////////////////////////////////////////
	// -- Reduce the implementation of this method to nothing in this class.
	// -- ObjRefDataTypeField does not have a 2x2 GridBagLayout
	@Override
	public void addButtonCompToPanel() {
	}

    ///////////////////////////////////////////////////////////////////
    // -- Show the right portion of the reference text if the width is short. 
    public void setRightJustified(Rectangle cellRect) {
        // -- Get the metric for the font - Needed to calculate the correct number of characters to drop.
        FontMetrics fontMetrics = objRefNameLabel.getFontMetrics(this.objRefNameLabel.getFont());
        // Starts as empty when there is no reference, so the width calculation below always has a
        // string to measure.
        String str = "";
        if ((getDataType() instanceof ObjRefInterface) && (((ObjRefInterface)getDataType()).getObjRef() != null)) {
            str = ((ObjRefInterface)getDataType()).getObjRef().getDisplayValue();
        }
        
        // -- Get the current width of the field.
        int strLength = str.length();
        // Keeps 4 pixels for padding and takes off the button width when the button is visible.
        int areaWidth = Double.valueOf(cellRect.getWidth()).intValue() - 4;
        if (objRefSelectionButton.isVisible()) {
            areaWidth = areaWidth - Double.valueOf(objRefSelectionButton.getBounds().getWidth()).intValue();
        }
        
        if (areaWidth < fontMetrics.stringWidth(str)) {
            // -- Subtract off the width of the elipsis.
            areaWidth = areaWidth - fontMetrics.stringWidth(elipsisString);

            int width = 0;
            char[] chars = str.toCharArray();
            // Adds character widths from the end until they no longer fit. With an area of 50 and
            // characters 10 wide, 5 characters fit and "..." is put before the remaining tail.
            for (int i = (strLength - 1); i >= 0; i--) {
                width = width + fontMetrics.charWidth(chars[i]);
                if (width > areaWidth) {
                    str = elipsisString + str.substring(i + 1);
                    break;
                }
            }
            // -- Reset the label
            if (!this.objRefNameLabel.getText().equalsIgnoreCase(str)) {
                objRefNameLabel.setText(str);
            }
        }
    }

} //ObjRefDataTypeField
