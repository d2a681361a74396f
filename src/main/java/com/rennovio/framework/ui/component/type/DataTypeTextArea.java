package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.DataType;

import java.util.StringTokenizer;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DataTypeTextArea extends JTextArea implements DataTypeComponent 
{
	private static final long serialVersionUID = 11526224280484611L;

	private DataType dataType = null;

	public void setDataType(DataType dataType, boolean key, boolean isAdmin) 
	{
		setEditable(key || isAdmin);
		// use the basic text area UI regardless of the installed look and feel
		this.setUI(new BasicTextAreaUI());
		this.dataType = dataType;
		String data = this.dataType.getData();
		if (data != null) {
			data = arrangeString(data);
			// For category 34 string data, the converted text also becomes the default data.
			if (dataType.getCategory() == 34 
					&& dataType instanceof StringDataType) {
				((StringDataType)this.dataType).setDefaultData(data);
			}
		}
		setTextAreaRowCount(data);
		// setText passes through ValidKeyDocument, so the converted text is also written into the
		// data type.
		setText(data);
		setToolTipText(dataType.getToolTipText());
	}
	
	/**
	 * Replace the \\n with '\n'
	 * @param text String
	 * @return parsed string
	 */
	private String arrangeString(String text) {
		String ret = "";
		String lastToken = null;
		int i = 1;
		
		for (StringTokenizer st = new StringTokenizer(text, "\\"); st.hasMoreTokens();) {
			String token = st.nextToken();
			// first token, append directly
			if (i == 1) {
				ret = token;
			} else {
				// first char in token should be 'n' if there was "\\n"
				if (token.charAt(0) == 'n') {
					ret = ret + '\n' + token.substring(1);
				} else {
					ret = ret + token;
				}
			}
			
			i++;
		}
		
		return ret;
	}
	
	private void setTextAreaRowCount(String text) {
		int count = 1;

		int index = 0;
		if (text != null) {
			// Rows are one plus the newlines after the first character: "a\nb\nc" gives 3.
			while ((index = text.indexOf('\n', index + 1)) != -1) {
				count++;
			}
		}

		setRows(count);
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

		private static final long serialVersionUID = -3248283627439290811L;

		/**
		 * Only insertions are checked against the data type; deletions go straight to the
		 * document and the remaining text is passed on to the data type.
		 */
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException{
			StringBuffer currentText = new StringBuffer(getText(0, getLength()));
			currentText.insert(offset, str);
			if(dataType.setData(currentText.toString())){
				super.insertString(offset, str, a);	
			}
		}

		public void remove(int offset, int len) throws BadLocationException{
			StringBuffer currentText = new StringBuffer(getText(0, getLength()));
			currentText.delete(offset, offset + len);
			dataType.setData(currentText.toString());
			super.remove(offset, len);
		}
	}
	
	/**
	 * Need no time refresh
	 */
	public void refresh() {
	}
}
