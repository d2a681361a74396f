package com.rennovio.metasys.ui.component.security;

import java.awt.Toolkit;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/***********************************************************************
 * FixedSizePasswordField is used to place constraints on the number of entries in a password field
 *
 ***********************************************************************/

public class FixedSizePasswordField 
extends JPasswordField
{

	private int maxLength;

	/**
	 * Document that rejects input beyond the maximum length
	 */
	protected class LimitedDocument extends PlainDocument {

		/* (non-Javadoc)
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			int len = getLength();
			if (null != str) {
				len += str.length();
			}
			// maxLength starts at 0, so every insert is refused until setMaxSize is called; a null
			// string counts as length 0.
			if (len <= maxLength) {
				super.insertString(offs, str, a);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.JTextComponent#createDefaultModel()
	 */
	@Override
	public Document createDefaultModel() {
		return new LimitedDocument();
	}

	/**
	 * Sets the maximum size of the password field
	 * @param incomingSize The maximum allowable size for the password field
	 */
	public void setMaxSize(int incomingSize){
		// Applies only to later inserts; text already present is not cut.
		maxLength = incomingSize;
	}


}
