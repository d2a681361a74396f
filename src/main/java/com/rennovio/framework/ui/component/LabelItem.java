package com.rennovio.framework.ui.component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Label is a swing UI component that exists for displaying text or an image
 * or both at the default position of every application. 
 * Label can use the application look and feel defaults.
 */
@SuppressWarnings("serial")
public class LabelItem extends JLabel implements StatusItem {

	/**
	 * Constructor
	 */
	public LabelItem() {
		super(); 
	}

	/**
	 * Constructor
	 * @param text String displayed
	 */
	public LabelItem(String text) {
		super(text);
	}
	
	/**
	 * Constructor
	 * @param text String displayed
	 * @param horizontalAlignment int horizontal alignment
	 */
	public LabelItem(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	/**
	 * Constructor
	 * @param text String
	 * @param icon icon to display
	 * @param horizontalAlignment Horizontal alignment
	 */
	public LabelItem(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * Constructor
	 * @param icon icon to display
	 */
	public LabelItem(Icon icon) {
		super(icon);
	}

	/**
	 * Constructor
	 * @param icon icon to display
	 * @param horizontalAlignment Horizontal alignment
	 */
	public LabelItem(Icon icon, int horizontalAlignment) {
		super(icon, horizontalAlignment);
	}

	public JComponent getUIComponent() {
		return (this);
	}

	/**
	 * Returns text displayed by label
	 */
	public Object getValue() {
		return(getText());
	}
	/**
	 * Sets text label will display
	 * @param text text label will display
	 */
	public void setValue(Object text) {
		// Non-String values, including null, are ignored, so the current text stays.
		if (text != null && text instanceof String) {
			this.setText((String)text);
			this.invalidate();
		}
	}
}
