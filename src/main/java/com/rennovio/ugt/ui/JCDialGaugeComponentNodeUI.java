/*
 * Builds the Swing panel for a dial gauge node. A JCInteractiveGauge with its level display turned
 * off fills the centre of a BorderLayout. Below it sits a read-only value field in the UI's
 * background and text colors.
 */
package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCInteractiveGauge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class JCDialGaugeComponentNodeUI extends JCGaugeComponentNodeUI 
{
	public String getUITypeStr()
	{
		return "dialGaugeComponentNodeUI";
	}

	/**
	 * Creates a panel containing the gauge component and value text field.
	 * 
	 * @return		the JPanel containing the gauge component and text field
	 */
	public JPanel createPanel()
	{
		JPanel finalPanel = new JPanel();
		finalPanel.setLayout(new BorderLayout());

		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new FlowLayout());
		
		interactiveComponent = 
			new JCInteractiveGauge(0.0f, 0.0f, 50f, Color.blue, Color.blue, true);
		((JCInteractiveGauge)interactiveComponent).setShowLevel(false);

		// The field holds getValueBoxText() as it is when the panel is built, and
		// setEditable(false) makes it display-only.
		textField = new JTextField(getValueBoxText());
		textField.setBackground(bgColor);
		textField.setForeground(textColor);
		textField.setEditable(false);
		valuePanel.add(textField);
		
		finalPanel.add(valuePanel, BorderLayout.SOUTH);
		finalPanel.add(interactiveComponent, BorderLayout.CENTER);
		
		return finalPanel;
	}
}
