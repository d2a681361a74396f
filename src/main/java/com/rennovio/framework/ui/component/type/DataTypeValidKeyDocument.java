/*
 * A Swing document whose edits are accepted only when the bound DataType accepts the text that
 * would result. Insert and remove build the full would-be text and pass it to setData, and the
 * document changes only when setData returns true, so the data type is updated before the text.
 * setDataType loads the data type's string through the superclass methods, bypassing that check.
 * While no data type is set, every insert and remove is ignored.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataTypeValidKeyDocument extends PlainDocument {

	private Logger logger = LogManager.getLogger(DataTypeValidKeyDocument.class);
	private DataType dt;

	public DataTypeValidKeyDocument(DataType dataType) {
		setDataType(dataType);
	}

	public void setDataType(DataType dt) {
		this.dt = dt;
		if (this.dt == null) {
			return;
		}

		try {
		    // Uses the superclass methods so the replacement text is not passed back through
		    // setData.
		    super.remove(0, getLength());
			super.insertString(0, this.dt.getData(), 
			        getAttributeContext().getEmptySet());
		} catch (BadLocationException ex) {
			logger.error("Error updateing DataType", ex);
		}
	}

	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		if (this.dt == null) {
			return;
		}

	    StringBuffer strBuff = new StringBuffer(getText(0, getLength()));
	    strBuff.insert(offset, str);
	    
		if(dt.setData(strBuff.toString())) {
			super.insertString(offset, str, a);
		}
	}

	public void remove(int offs, int len) throws BadLocationException {
		if (this.dt == null) {
			return;
		}

        StringBuffer strBuff = new StringBuffer(getText(0, getLength()));
        strBuff.delete(offs, offs + len);
        
        if(dt.setData(strBuff.toString())) {
            super.remove(offs, len);
        }
	}
}
