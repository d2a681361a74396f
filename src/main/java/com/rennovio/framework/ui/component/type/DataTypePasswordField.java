/*
 * Password field bound to a DataType whose document applies an edit only when the data type
 * accepts the full resulting text through setData. setDataType only stores the data type and does
 * not load its value into the field.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DataTypePasswordField extends JPasswordField implements DataTypeComponent {
	private DataType dataType = null;
	public boolean addingNewDataType = false;
	
	public void setDataType(DataType dataType, boolean key, boolean isAdmin) {
		addingNewDataType = true;
		this.dataType = dataType;
		addingNewDataType = false;
		
	}

	public DataType getDataType() {
		return dataType;
	}
	
	protected Document createDefaultModel(){
		return new ValidKeyDocument();
	}
	
	public Object clone(){
		return new DataTypeTextField();
	}
	
	private class ValidKeyDocument extends PlainDocument{
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException{
			// Builds the text as it would read after the insertion and commits only if setData
			// returns true; a data type must be bound before any insertion reaches here.
			StringBuffer currentText = new StringBuffer(getText(0, getLength()));
			currentText.insert(offset, str);
			if(dataType.setData(currentText.toString())){
				super.insertString(offset, str, a);	

			}
		}
		
		public void remove(int offset,int length) throws BadLocationException{
			
			// While the flag is set, removal skips the data type check.
			if(addingNewDataType){
				super.remove(offset, length);

				return;
			}
			StringBuffer currentText = new StringBuffer(getText(0, getLength()));
			currentText.delete(offset, offset + length);
			if(dataType.setData(currentText.toString())){
				super.remove(offset, length);
			}

		}
	}
	
	/**
	 * Need no time refresh
	 */
	public void refresh() {
	}
}
