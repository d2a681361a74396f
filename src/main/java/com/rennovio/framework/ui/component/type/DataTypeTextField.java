/*
 * Text field bound to a DataType whose document checks each edit: insertions holding a character
 * from invalidChars are dropped, and other insertions or removals are applied only if the data
 * type accepts the resulting full text. setDataType raises addingNewDataType while it replaces the
 * text, so the old contents are removed without that check, and tells a StructDataType whether the
 * field is in key edit mode.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.type.DataType;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DataTypeTextField extends JTextField implements DataTypeComponent {
	private DataType dataType = null;
	public boolean addingNewDataType = false;
	private final String invalidChars;
	
	public DataTypeTextField() {
		// An empty set turns the character filter off, since indexOf never finds a match in it.
		invalidChars = ""; 
	}
	
	public DataTypeTextField(final int numberOfcolumns){
		super(numberOfcolumns);
		invalidChars = ""; 
	}
	
	public DataTypeTextField(final String invalidChars){
		this.invalidChars = invalidChars;
	}
	public void setDataType(DataType dataType, boolean key, boolean isAdmin) {
		addingNewDataType = true;
		this.dataType = dataType;
		// Edit mode follows the key flag alone; isAdmin is not consulted here.
		if( this.dataType instanceof StructDataType ) {
			((StructDataType)this.dataType).setIsComponentInEditMode(key);
		}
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
			
			for(int i=0;i<str.length();i++){
				char ch = str.charAt(i);
				if(invalidChars.indexOf(ch) != -1)
					return;
			}
			
			StringBuffer currentText = new StringBuffer(getText(0, getLength()));
			currentText.insert(offset, str);
			// E.g. text "12" with "3" inserted at offset 2 is offered as "123"; if setData returns
			// false the document is left unchanged.
			if(dataType.setData(currentText.toString())){
				super.insertString(offset, str, a);	

			}
		}
		
		public void remove(int offset,int length) throws BadLocationException{
			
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
