/*
 * Text field bound to a DataType whose document checks each edit: inserted text holding a
 * forbidden character is dropped, and any other insertion or removal is applied only if the data
 * type accepts the resulting full text through setData. The public addingNewDataType flag is
 * raised while setDataType replaces the text, so the old contents can be cleared without that
 * check.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DataTypeItemRefField extends JTextField implements DataTypeComponent {
	private DataType dataType = null;
	public boolean addingNewDataType = false;
	
	public void setDataType(DataType dataType, boolean key, boolean isAdmin) {
		addingNewDataType = true;
		this.dataType = dataType;
		setText(this.dataType.getData());
		setToolTipText(dataType.getToolTipText());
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
			/*
			 * prevent some invalid character from entering
			 */
			String invalidChars = new String( "@?*#/:.[]");
			
			// One forbidden character rejects the whole inserted string, not just that character.
			for(int i=0;i<str.length();i++){
				if(invalidChars.indexOf(str.charAt(i)) != -1)
					return;
			}
			
			// Builds the text as it would read after the edit, e.g. "ab" with "c" at offset 1
			// gives "acb", and commits only if setData returns true.
			StringBuffer currentText = new StringBuffer(getText(0, getLength()));
			currentText.insert(offset, str);
			if(dataType.setData(currentText.toString())){
				super.insertString(offset, str, a);	

			}
		}
		
		public void remove(int offset,int length) throws BadLocationException{
			
			// The flag skips only the removal check; the insertion made by setText inside
			// setDataType still goes through insertString.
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
