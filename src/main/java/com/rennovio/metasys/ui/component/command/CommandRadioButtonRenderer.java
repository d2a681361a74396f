/*
 * Renders the radio-button column. Only cell (0,0) shows a button, copying the selected and
 * enabled state of the JRadioButton given as its value; every other cell gets the same panel with
 * the button hidden. A single button instance is reused for every call.
 */
package com.rennovio.metasys.ui.component.command;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CommandRadioButtonRenderer extends JPanel implements TableCellRenderer
{
	JLabel blank = new JLabel();

	JRadioButton radioButton = new JRadioButton();

	public CommandRadioButtonRenderer()
	{
		this.setLayout(new FlowLayout(FlowLayout.RIGHT));

		this.add(radioButton);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (row == 0 && column == 0)
		{
			radioButton.setSelected(((JRadioButton) value).isSelected());
			radioButton.setEnabled(((JRadioButton) value).isEnabled());
			radioButton.setVisible(true);
		}
		else
		{
			radioButton.setVisible(false);
		}
		return this;
	}
}
