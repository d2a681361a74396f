/*
 * Paints a data type label with text shortened by a helper, then restores the full text, so
 * getText still returns the untruncated value outside painting.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.ui.component.LeftTruncatableLabelHelper;

import java.awt.Graphics;

public class LeftTruncatableDataTypeLabel extends DataTypeLabel {

	private LeftTruncatableLabelHelper labelHelper = new LeftTruncatableLabelHelper();
	
	@Override
	public void paint(Graphics g) {
		String originalString = getText();
		String truncatedString = labelHelper.getTruncatedText(this, g);
		try {
			setText(truncatedString);
			super.paint(g);
		}
		finally {
			// Runs even if painting throws, so the shortened text never stays on the label.
			setText(originalString);
		}
	}	
}
