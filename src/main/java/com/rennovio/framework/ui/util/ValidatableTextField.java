package com.rennovio.framework.ui.util;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that checks its text with a validator as it changes: an invalid text gets the
 * invalid background, a changed valid text the modified background.
 */
public class ValidatableTextField extends JTextField {

	private final StringValidator validator;

	private boolean modified = false;

	/**
	 * @param validator - checks the text, may be null
	 * @param text - the first text, may be null
	 */
	public ValidatableTextField(StringValidator validator, String text) {
		// The text is set before the listener is added, so the first text is not marked modified.
		// The background stays the default until the first edit or resetModified.
		super(text);
		this.validator = validator;
		if (validator != null) {
			setToolTipText(validator.getToolTip());
		}
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
	}

	private void changed() {
		modified = true;
		updateBackground();
	}

	/**
	 * Takes the current text as unchanged.
	 */
	public void resetModified() {
		modified = false;
		updateBackground();
	}

	private void updateBackground() {
		if (validator != null && !validator.isValid(getText())) {
			// An invalid text shows the invalid colour whether or not it was modified.
			setBackground(UIManager.getColor("JCI.invalidBackground"));
		} else if (modified) {
			setBackground(UIManager.getColor("JCI.modifiedBackground"));
		} else {
			setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
		}
	}
}
