package com.rennovio.metasys.ui.wizard;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only, word-wrapping text area for wizard pages.
 */
public class JCITextArea extends JTextArea
{
	/**
	 * Basic text area to avoid all the redundant parameters to setup basic text area needs.
	 */
	public JCITextArea()
	{
		super();
		// Read-only, and painted with the panel background so it looks like a label that wraps at
		// word boundaries.
		this.setEditable(false);
		this.setFont(WizardConstants.WIZARD_FONT);
		this.setLineWrap(true);
		this.setWrapStyleWord(true);
		this.setBackground(UIManager.getColor("Panel.background"));
        this.setMargin(null);
        this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}
}
