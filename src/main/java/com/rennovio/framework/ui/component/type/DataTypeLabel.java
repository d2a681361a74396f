/*
 * Read-only label that shows a DataType's formatted value and tooltip, adds a warning icon when
 * the data type's reliability is non-zero, and can append the data type's prop text after the
 * value.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;

import javax.swing.Icon;
import javax.swing.JLabel;

public class DataTypeLabel extends JLabel implements DataTypeComponent {
	protected DataType dataType = null;
	protected final static Icon unreliableIcon = IconResources.getIcon("gov.unreliable");
	
	private boolean changed = true;
	
	public void setDataType(DataType dataType, boolean key, boolean isAdmin) {
		this.dataType = dataType;
		
		if(this.dataType!=null)
		{
			
			setText(this.dataType.getFormatedData()==null? "":this.dataType.getFormatedData());
			setToolTipText(dataType.getToolTipText());
			
			if (this.dataType.getReliability() != 0) {
				setIcon(unreliableIcon);
			} else {
				setIcon(null);
			}
		}
	}

	public void setText(String text) {
		// changed starts true and becomes false the first time a non-null text different from the
		// current one is set; nothing here sets it back to true.
		if(text != null && ! text.equals(getText())) changed = false;
		super.setText(text);
	}
	public String getProp()
	{
		return dataType.getProp();
	}

	public DataType getDataType() {
		return dataType;
	}
	public boolean isChanged() {
		return changed;
	}
	public void showProp(boolean prop)
	{
		
		if(dataType == null || dataType.getData() == null)
			return;

		// Prop is appended only for non-blank data, e.g. formatted "12" with prop "x" shows "12
		// x"; otherwise the plain formatted value is shown.
		if( prop && dataType.getData().trim().length()!=0)
		{
			StringBuffer SB = new StringBuffer();
			SB.append(dataType.getFormatedData()); 
			
			SB.append(" ").append(dataType.getProp());
			setText(SB.toString());
		}
		else
			setText(dataType.getFormatedData());

	}
	
	/**
	 * clone
	 */
	public Object clone(){
		return new DataTypeLabel();
	}
	
	/**
	 * Need no time refresh
	 */
	public void refresh() {
		
	}
}
