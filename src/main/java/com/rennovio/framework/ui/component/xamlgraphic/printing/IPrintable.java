package com.rennovio.framework.ui.component.xamlgraphic.printing;

/**
 * Prints a graphic, directly or through a preview.
 */
public interface IPrintable {

	public void print();

	/**
	 * Shows a preview of the graphic instead of printing it straight away.
	 */
	public void printPreview();
}
