/*
 * Label that displays a NumericDataType's formatted value, with an icon for unreliable values and
 * an optional unit suffix; setDataType fills the text and then calls showProp to decorate it.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.type.DataType;

public class NumericDataTypeLabel extends DataTypeLabel {
	
	public NumericDataTypeLabel()
	{
		super();
		// Opaque so the label paints its own background.
		this.setOpaque(true);
	}
	
	@Override
	public void setDataType(DataType aDataType, boolean isDisplay, boolean showUnit) throws IllegalArgumentException{
		// Any other DataType is rejected with IllegalArgumentException before anything is
		// displayed.
		if (aDataType instanceof NumericDataType) {
			dataType = aDataType;	
		} 
		else {
			throw new IllegalArgumentException("NumericDataTypeTextField must have a NumericDataType as a parameter");
		}
		
		this.dataType = dataType;
		if (this.dataType != null) {
			String val = ((NumericDataType)this.dataType).getFormatedData(); 
			this.setText( val!=null ? val : "" );
			this.setToolTipText(this.dataType.getToolTipText());
			// Reliability 0 clears the icon; any other value shows unreliableIcon.
			if (this.dataType.getReliability() == 0) {
				
				this.setIcon(null);
    		}
    	    else {
    	    	this.setIcon(unreliableIcon);
    		}
		}
		
		this.showProp(!isDisplay);
	}
	
	@Override
	public void showProp(boolean showUnit) {
			
		if ((dataType != null) && (dataType.getData() != null) )
		{
			String theDate = this.getText();
			if( theDate.isEmpty() ) return;
			StringBuilder strBuf = new StringBuilder(theDate);
			// Example: label text "12.5" with prop "kg" becomes "12.5 kg"; empty label text or
			// blank data leaves the text as it is.
			if( showUnit && (dataType.getData().trim().length() != 0) ) {
				strBuf.append(" ");
				strBuf.append(dataType.getProp());
			}
			
			this.setText(strBuf.toString());
		}
	} 

	@Override
	public Object clone() {		
		return new NumericDataTypeLabel();
	}
}
