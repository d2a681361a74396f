package com.rennovio.framework.ui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * This JCI panel is useful for application actions. This panel does the
 * following:
 *  - Provides a title field to display text instructions. 
 *  - Can contain multiple actions. 
 *  - Has a main panel to display content.
 *
 */
public class JCIInstructionPanel extends JPanel {
	/** top panel */
	private JPanel titlePanel = new JPanel(new BorderLayout());

	/** bottom panel */
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

	/** main content panel */
	private JPanel mainPanel = new JPanel(new BorderLayout());

	/** Sentence to display in title */
	private JTextArea titleField = new JTextArea();

	public JCIInstructionPanel() {
		super();
		this.initPanel();
	}

	/**
	 * Set instruction text.
	 * 
	 * @param instructions
	 */
	public void setInstructions(String instructions) {
		titleField.setText(instructions);
	}

	/**
	 * Set instruction panel visibility.
	 * 
	 * @param setVisible
	 */
	public void setInstructionsVisible(boolean setVisible) {
		titlePanel.setVisible(setVisible);
	}

	/**
	 * Add an action.
	 * 
	 * @param a
	 */
	public void addAction(Action a) {
		buttonPanel.add(new JButton(a));
	}

	/**
	 * Remove an action.
	 * 
	 * @param a
	 */
	public void removeAction(Action a) {
		JButton b = this.getJButton(a);
		if (b != null) {
			buttonPanel.remove(b);
		}
	}

	/**
	 * Get JButton used for action
	 * 
	 * @param a
	 * @return JButton
	 */
	public JButton getJButton(Action a) {
		for (Component c : this.buttonPanel.getComponents()) {
			if (c instanceof JButton) {
				JButton b = (JButton) c;
				// Matched by identity, so an equal but different Action instance is not found.
				if (b.getAction() == a) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Remove all actions.
	 */
	public void clearActions() {
		buttonPanel.removeAll();
	}

	/**
	 * Set content to be used in main panel.
	 * 
	 * @param comp
	 *            Component
	 */
	public void setContent(Component comp) {
		this.mainPanel.removeAll();
		// Replaces any previous content; the panel is not revalidated here, so the caller must do
		// it if the panel is already showing.
		this.mainPanel.add(comp, BorderLayout.CENTER);
	}

	/**
	 * Initialize panel.
	 */
	private void initPanel() {
		// setup outer panels
		this.setLayout(new BorderLayout());
		titlePanel.add(titleField, BorderLayout.CENTER);
		// configure instruction field
		titleField.setEditable(false);
		titleField.setLineWrap(true);
		titleField.setWrapStyleWord(true);
		titleField.setOpaque(true);
		// this is done to avoid transparency issues
		titleField.setBackground(new Color(UIManager.getColor("JCI.background")
				.getRGB()));
		titleField.setForeground(UIManager.getColor("JCI.foreground"));
		// add padding around the text
		titleField.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));

		// top panel
		this.add(titlePanel, BorderLayout.NORTH);
		// main panel
		this.add(mainPanel, BorderLayout.CENTER);
		// button panel
		buttonPanel.setOpaque(true);
		// this is done to avoid transparency issues
		buttonPanel.setBackground(new Color(UIManager.getColor("JCI.background")
				.getRGB()));
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

}
