/*
 * Contract for a command entry's view: its radio button, component, model, selection state and
 * parameter validation.
 */
package com.rennovio.metasys.ui.component.command;

import java.awt.Component;

import javax.swing.JRadioButton;

/**
 * Command item view.
 */
public interface CommandItemView
{
	JRadioButton getJRadioButton();
	Component getComponent();
	CVItemModel getModel();
	boolean isSelected();
	boolean isValidParams();
	void removeListSelectionListener();
}
