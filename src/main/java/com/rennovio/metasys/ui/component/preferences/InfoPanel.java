/*
 * Shows a read-only, scrolling column of wrapped text notices in the preferences dialog and holds
 * no editable settings. Two notices are added at construction, and the dialog adds or removes
 * others, such as the changes notice and the expert disclaimer. Each block is a text area followed
 * by a separator, and removal depends on that pairing. Its change checks report nothing changed
 * and its validity checks report valid, so it never turns on Apply.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.security.ParentContainer;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.BitSet;

import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public class InfoPanel extends PreferencesPanel
{
	private static final long serialVersionUID = 31L;

	/**
	 * Holds alternating text-area and separator pairs that removeInfoBlock reads by index.
	 */
	private JCIVertFlowPanel infoPanel = new JCIVertFlowPanel();
	private JScrollPane scroll = new JScrollPane();

	public InfoPanel(ParentContainer parent)
	{
		super(parent);
		createComponents();
	}

	@Override
	public BitSet isChanged()
	{
		// The dialog reads bits 0, 1 and 2 as system, user and expert changes; with none set, its
		// update step calls no save method for this panel.
		return new BitSet(3);
	}

	@Override
	public boolean isPanelChanged()
	{
		return false;
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#areUserChangesValid()
	 */
	@Override
	public boolean areUserChangesValid()
	{
		return true;
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#areSystemChangesValid()
	 */
	@Override
	public boolean areSystemChangesValid()
	{
		return true;
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#areExpertChangesValid()
	 */
	@Override
	public boolean areExpertChangesValid()
	{
		return true;
	}

	/**
	 * create the dialog contents.
	 */
	private void createComponents()
	{
		scroll.getViewport().add(infoPanel);

		addInfoBlock(LangStringResources.getString("preferences.applicationChanges"));
		addInfoBlock(LangStringResources.getString("preferences.applicationChangeWarnings"));
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
	}

	public void addInfoBlock(String text)
	{
		JTextArea addition = new JTextArea();
		addition.setCaretPosition(0);
		addition.setEditable(false);
		addition.setWrapStyleWord(true);
		addition.setLineWrap(true);
		addition.setText(text);
		// Requests 300 by 50 pixels for every block, whatever the length of its wrapped text.
		addition.setPreferredSize(new Dimension(300, 50));
		JSeparator separator = new JSeparator();
		// The separator must come right after its text area, because removeInfoBlock removes the
		// component at the next index.
		infoPanel.addVertically(addition);
		infoPanel.addVertically(separator);
	}

	/**
	 * Removes every block whose text matches exactly; with no match nothing changes, and a null
	 * argument throws NullPointerException.
	 */
	public void removeInfoBlock(String text)
	{
		// The component array is a snapshot, so removing children inside the loop does not shift
		// the indexes being walked.
		Component[] textComponents = infoPanel.getListPanel().getComponents();
		JTextArea info;
		for (int i = 0; i < textComponents.length; i++)
		{
			if (textComponents[i] instanceof JTextArea)
			{
				info = (JTextArea) textComponents[i];
				if (text.equals(info.getText()))
				{
					infoPanel.removeVertically(info);
					infoPanel.removeVertically((JSeparator) textComponents[i + 1]);
				}
			}
		}
	}

	/**
	 * The dialog calls this on every panel when shown and after saving; there is nothing here to
	 * refresh.
	 */
	@Override
	public void applyChanges()
	{
	}


	/**
	 * Cleanup
	 */
	@Override
	protected void cleanup()
	{
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#saveUserChanges()
	 */
	@Override
	public boolean saveUserChanges()
	{
		return false;
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#saveSystemChanges()
	 */
	@Override
	public boolean saveSystemChanges()
	{
		return false;
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#saveExpertChanges()
	 */
	@Override
	public boolean saveExpertChanges()
	{
		return false;
	}

	/** (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.preferences.PreferencesPanel#getInvalidFieldNames()
	 */
	@Override
	public String getInvalidFieldNames()
	{
		// A null result makes the dialog's error message carry only this tab's title.
		return null;
	}
}
