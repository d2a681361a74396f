package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/***********************************************************************
 * FixedSizeTextField is used to place constraints on the number of entries in a text field
 *
 ***********************************************************************/

public class FixedSizeTextField 
extends JTextField
{

	private int maxLength;
	// these fields provide support for the constructor that allows you to limit the
	// component to numbers only
	private boolean allowNumericEntryOnly;
	private long maxValue;
	private long minValue;
	private char[] invalidChars = null;
	/**
	 * Default constructor that takes in the maximum size of the text field
	 * @param maxLength The constraint to the maximum length of the text field is set
	 */
	public FixedSizeTextField(int maxLength){
		super();
		this.maxLength = maxLength;
	}
	
	/**
	 * Convenience Constructor
	 * @param maxLength
	 * @param invalidChars
	 */
	public FixedSizeTextField(int maxLength, char[] invalidChars) {
		super();
		this.maxLength = maxLength;
		this.invalidChars = invalidChars;
	}

	/**
	 * Constructor for a numeric-only text field
	 * @param maxLength The constraint to the maximum length of the text field is set
	 * @param min The smallest allowed value
	 * @param max The largest allowed value
	 */
	public FixedSizeTextField(int maxLength, long min, long max){
		super();
		this.maxLength = maxLength;
		this.maxValue = max;
		this.minValue = min;
		this.allowNumericEntryOnly = true;
		
	}

	/**
	 * Document that enforces the length, numeric range and invalid character constraints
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
			// Text that would make the field longer than maxLength is refused with a beep before
			// any other check runs.
			if (len <= maxLength) {
				if (allowNumericEntryOnly) {
					int insertedLength = (null != str) ? str.length() : 0;
					try {
						super.insertString(offs, str, a);
						// The text is inserted first so the whole resulting number can be checked,
						// then removed again if no further digits could bring it into the range
						// or it does not parse.
						String text = getText(0, getLength());
						if (minValue < 0 && "-".equals(text)) {
							return;
						}
						long num = Long.parseLong(text);
						if ((num >= 0 && num > maxValue) || (num < 0 && num < minValue)) {
							Toolkit.getDefaultToolkit().beep();
							remove(offs, insertedLength);
						}
							
					} catch (NumberFormatException nfe) {
						// Non-digits, a lone minus sign where negatives are not allowed and values
						// too large for a long all fail to parse and are undone.
						Toolkit.getDefaultToolkit().beep();
						remove(offs, insertedLength);
					}
				} else {
				    if (invalidChars != null) {
				        for (int i=0;i < invalidChars.length; i++) {
				            // A null str would throw here, unlike the length check above, which
				            // handles null.
				            if (str.indexOf(invalidChars[i]) >= 0) {
				                Toolkit.getDefaultToolkit().beep();
				                JOptionPane.showMessageDialog(null, 
				                        LangStringResources.getString("security.invalidchars"), 
				                        LangStringResources.getString("security.invalidchars.title"), 
				                        JOptionPane.ERROR_MESSAGE);
				                return;
				            }
				        }
				        
				    }
				    super.insertString(offs, str, a);
				}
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

}
