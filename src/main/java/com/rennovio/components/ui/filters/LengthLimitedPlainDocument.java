package com.rennovio.components.ui.filters;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Swing document that refuses any insert that would push its length over the limit.
 */
public class LengthLimitedPlainDocument extends PlainDocument
{
	// INSTANCE DATA MEMBERS

	private int lengthLimit;

	/**
	 * Construct a new length-limited plain document.
	 */
	public LengthLimitedPlainDocument(int lengthLimit)
	{
		super();

		this.lengthLimit = lengthLimit;
	}

	/**
	 * Insert a string of text into the document; do nothing if the resulting
	 * length will be too long.
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attr)
		throws BadLocationException
	{
		if (str == null) return;

		// A string that would go over the limit is dropped as a whole, not cut short, so a paste
		// that is too long adds nothing.
		if ( getLength() + str.length() <= lengthLimit )
			super.insertString(offset, str, attr);
	}
}
