/*
 * Caps annotation text at 255 characters and enables the owner dialog's OK button only while text
 * is present, checking after every insert and removal.
 */
package com.rennovio.metasys.ui.component.audit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AnnotationDocument extends PlainDocument {
	private static final long serialVersionUID = 31L;
	private static final int MAX_CHARS = 255;
	private OkCancelBaseDialog owner = null;

	public AnnotationDocument(OkCancelBaseDialog owner) {
		super();

		this.owner = owner;
	}

	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		int len = getLength();
		int maxLen = MAX_CHARS - len;
		// Excess text is cut off, e.g. with 250 characters present a 10-character paste keeps its
		// first 5.
		str = (str.length() > maxLen) ? str.substring(0, maxLen) : str;
		super.insertString(offset, str, a);

		//inform the user that they can annotate now
		if (owner != null) {
			owner.setEnabledOkButton(getLength() > 0);
		}
	}
	
	/**
	 * Runs after each removal, so deleting all text disables OK again.
	 */
	protected void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent chng) {
		super.postRemoveUpdate(chng);
		
		if(owner != null) { 
			owner.setEnabledOkButton(getLength() > 0); 
		}
	}
}
