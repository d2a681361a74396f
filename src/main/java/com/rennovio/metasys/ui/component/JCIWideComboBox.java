package com.rennovio.metasys.ui.component;

import com.rennovio.framework.type.Option;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JComboBox;

/**
 * JComboBox that expands its width to the length of the longest option 
 * when the drop down list is open. During layout the normal width is
 * used, so the combo box itself keeps its passed in Bounds.
 * 
 */
public class JCIWideComboBox extends JComboBox<Option> {
	
	private static final int PADDING = 25;

	/**
	 * True only while doLayout runs, so that layout sees the normal width.
	 */
	private boolean popupVisible = false;

	
	/**
	 * Constructor
	 */
	public JCIWideComboBox() {
	}

	private int calculateWitdh() {
		// Only character count is compared, so the longest string is not necessarily the widest
		// once rendered.
		String longest = "";

		for (int i = 0; i < getModel().getSize(); i++) {
			Option option = getModel().getElementAt(i);
			String str = option.toString();
			if (longest.length() < str.length()) {
				longest = str;
			}
		}

		// The metrics are taken from the component font, so they are available even when the
		// component is not displayable.
		FontMetrics metrics = getFontMetrics(getFont());
		int longestWidth = metrics.stringWidth(longest);
		// For example, a longest option 120 pixels wide gives a width of 145.
		return longestWidth + PADDING;
	}
	
	public void doLayout() {
		try {
	        // The flag is set for the duration of layout so that getSize reports the real bounds
	        // then. The finally block resets it even if layout throws.
	        popupVisible = true;
	        super.doLayout();
        }
        finally {
        	popupVisible = false;
        }
	}
	
	public  Dimension getSize() {
		Dimension dim = super.getSize();
	
		// The text width is measured on every call, even when the result is not used.
		int width = calculateWitdh();
		// The size only ever grows past the real width, never shrinks below it.
		if (!popupVisible && width > dim.width) {
			dim.width = width;
		}
	
		return dim;
	}

}
