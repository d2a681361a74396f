/*
 * Read-only colour field: its text box shows "RGB(r,g,b)" on a background of that colour, and the
 * "..." button opens a JColorChooser seeded with the domain Data's colour. A chosen colour
 * recolours the box, picks a readable text colour, writes the RGB text and calls updateDataType.
 * setBackground and setForeground are emptied, so colours change only through
 * setTextFieldBackground and setTextFieldForeground.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;

public class RGBDataTypeField extends BrowseDataTypeField {

	public RGBDataTypeField() {
		super();
		this.setButtonAction( new AbstractAction( LangStringResources.getString("ButtonTextField.dots")) {
			public void actionPerformed(ActionEvent e) {
				launchColorChooser();
			}
		});
		this.textField.setEditable(false);
	}
	
	private void launchColorChooser() {
		new JColorChooser();
		
		Color theColor = JColorChooser.showDialog(RGBDataTypeField.this, LangStringResources.getString("trendviewer.colorchooser.title"), ((Data)dataType.getDomainObject()).getColor());
		// showDialog returns null when the dialog is cancelled, leaving everything unchanged.
		if (theColor == null) return;
		
		this.setTextFieldBackground(theColor);
		this.setTextFieldForeground();
		
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("RGB(");
		strBuf.append(theColor.getRed());
		strBuf.append(",");
		strBuf.append(theColor.getGreen());
		strBuf.append(",");
		strBuf.append(theColor.getBlue());
		strBuf.append(")");
		
		this.textField.setText(strBuf.toString());
		this.updateDataType();
	}
	
	/**
	 * Empty so that outside callers cannot override the displayed colour; setTextFieldBackground
	 * goes through super.setBackground instead.
	 */
	public void setBackground( final Color color ) { }
	public void setForeground( final Color color ) { }
	public void setTextFieldBackground( final Color aColor ) {
		super.setBackground(aColor);
		if ( this.textField != null )
			this.textField.setBackground(aColor);
	}
	public void setTextFieldForeground() {
		Color c = this.textField.getBackground();
		// Averages the three channels; example (200, 30, 30) gives 86, which is below 128, so the
		// text becomes white.
		int bright = (c.getRed() + c.getBlue() + c.getGreen()) / 3;
		if ( bright < 128 )
			this.textField.setForeground(Color.WHITE);
		else
			this.textField.setForeground(Color.BLACK);
	}
    // -- This must be overriden since the Field is a read-only display item.
	@Override
    public void setDataType(DataType aDataType, boolean showUnit, boolean showReset) {
    	// The domain object must be a Data, or the cast below throws ClassCastException.
    	super.setDataType(aDataType, showUnit, showReset);
		this.setTextFieldBackground( ((Data) aDataType.getDomainObject()).getColor( ));
		this.setTextFieldForeground();
        this.textField.setEditable(false);
        this.browseBtn.setVisible(true);
    }
	
	public Color getSelectedColor() {
		return ((Data) this.dataType.getDomainObject()).getColor();
	}

}
