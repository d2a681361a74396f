package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This class creates a help dialog with information about the Point List Editor and its keyboard shortcuts.
 */
public class PointListEditorHelpDialog extends JDialog {
	private static final int HELP_DIALOG_HEIGHT = 300;
	private static final int HELP_DIALOG_SCROLL_HEIGHT = 200;
	private static final int HELP_DIALOG_SCROLL_WIDTH = 400;
	private static final int HELP_DIALOG_WIDTH = 425;

	public PointListEditorHelpDialog() {
		setTitle(LangStringResources.getString("PointListEditor.help.title"));
		// The scroll pane is 400 by 200 inside a 425 by 300 dialog, which leaves room for the bold
		// section label and the window borders. The dialog is not resizable, so these sizes must
		// still fit if more shortcut rows are added.
		setSize(new Dimension(HELP_DIALOG_WIDTH, HELP_DIALOG_HEIGHT));
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		
		JPanel dialogPanel = new JPanel();
		
		// Populate shortcuts table with Point List Editor buttons and corresponding short cuts
		String columnNames[] = {LangStringResources.getString("PointListEditor.help.shortcuts.command"), LangStringResources.getString("PointListEditor.help.shortcuts.keys")};
		Object data[][] = {
						{LangStringResources.getString("PointListEditor.add.tooltip"), formatShortcutForDisplay("alt P")},
						{LangStringResources.getString("PointListEditor.remove.tooltip"), formatShortcutForDisplay("DELETE")},
						{LangStringResources.getString("PointListEditor.add.folder.tooltip"), formatShortcutForDisplay("alt F")},
						{LangStringResources.getString("PointListEditor.add.trend.tooltip"), formatShortcutForDisplay("alt T")},
						{LangStringResources.getString("PointListEditor.add.alarm.tooltip"), formatShortcutForDisplay("alt A")},
						{LangStringResources.getString("PointListEditor.add.totalization.tooltip"), formatShortcutForDisplay("alt Z")}
			};
		JTable shortCutsTable = new JTable(data, columnNames);
		// Disabling the table keeps the shortcut list read-only, so users cannot edit cells.
		shortCutsTable.setEnabled(false);
		JScrollPane scrollPane = new JScrollPane(shortCutsTable);
		scrollPane.setPreferredSize(new Dimension(HELP_DIALOG_SCROLL_WIDTH, HELP_DIALOG_SCROLL_HEIGHT));
			
		JLabel sectionLabel = new JLabel(LangStringResources.getString("PointListEditor.help.shortcuts"));
		sectionLabel.setFont(new Font(sectionLabel.getFont().getName(), Font.BOLD, sectionLabel.getFont().getSize()));
			
		//Add it all together, and add the panel to the dialog
		dialogPanel.add(sectionLabel);
		dialogPanel.add(scrollPane);
		add(dialogPanel);
	}

	/**
	 * Provides a user-friendly, consistent formatting for keyboard shortcuts. Changes the shortcut to upper case and
	 * separates the keys in the shortcut using the '+' symbol. For example, this changes 'alt p' to 'ALT + P'. 
	 * @param shortcut The String to format for readability
	 * @return The keyboard shortcut formatted for readability
	 */
	private String formatShortcutForDisplay(String shortcut){
		// Splits on single spaces only, so a doubled space gives an empty element and a result
		// like "ALT +  + P".
		String shortcuts[] = shortcut.toUpperCase().split(" ");
		String formattedShortcut = "";
		for(String s : shortcuts){
			formattedShortcut += s + " + ";
		}
		
		// Remove the last ' + '
		formattedShortcut = formattedShortcut.substring(0, formattedShortcut.lastIndexOf(" + "));
		
		return formattedShortcut;
	}
}
