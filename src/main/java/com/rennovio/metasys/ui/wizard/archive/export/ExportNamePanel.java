/*
 * A wizard panel for entering the export file name, with a read-only description above the field
 * and a red read-only error area below it. The name field uses an ObjectNameDocument that is given
 * this panel, and callers add or remove invalid characters on it through this panel. Validation
 * requests reach the owning ChildListener through updateValidation or through toggling the
 * overwrite checkbox. setErrorText controls the checkbox: it is shown only while an error message
 * is displayed.
 */
package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.ObjectNameDocument;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ExportNamePanel extends JCIVertFlowPanel implements ChildListener
{
	private JTextArea descriptionText = new JTextArea();
	private JCIVertFlowPanel editPanel = new JCIVertFlowPanel();
	private JTextField objectName = new JTextField();
	private JTextArea errorText = new JTextArea();
	/**
	 * Created in the constructor with this panel as its argument, then installed as the name
	 * field's document.
	 */
	private ObjectNameDocument theDoc = null;
	private JCheckBox canOverWrite = new JCheckBox();
	private static final Font TEXTFONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final Insets TEXTINSETS = new Insets(10, 10, 10, 10);
	private static final int TEXTCOLUMNS = 10;
	private ChildListener owner = null;

	public ExportNamePanel(ChildListener owner)
	{
		super();
		this.owner = owner;
		descriptionText.setBackground(getBackground());
		descriptionText.setEditable(false);
		descriptionText.setMargin(TEXTINSETS);
		descriptionText.setText(LangStringResources.getString("NamePanel.DefaultNote"));
		descriptionText.setColumns(TEXTCOLUMNS);
		descriptionText.setLineWrap(true);
		descriptionText.setWrapStyleWord(true);
		descriptionText.setFont(TEXTFONT);
		errorText.setBackground(getBackground());
		errorText.setForeground(Color.red);
		errorText.setMargin(TEXTINSETS);
		errorText.setText("");
		errorText.setColumns(TEXTCOLUMNS);
		errorText.setLineWrap(true);
		errorText.setWrapStyleWord(true);
		errorText.setFont(TEXTFONT);
		errorText.setEditable(false);
		theDoc = new ObjectNameDocument(this);
		objectName.setText(LangStringResources.getString("NamePanel.DefaultName"));
		objectName.setColumns(TEXTCOLUMNS);
		objectName.setDocument(theDoc);
		objectName.setFont(TEXTFONT);
		// Hidden at first, because the overwrite option only makes sense once an error message has
		// been shown.
		canOverWrite.setVisible(false);
		canOverWrite.setText(LangStringResources.getString("Wizard.Overwrite"));
		canOverWrite.getModel().setSelected(false);

		canOverWrite.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				overWriteButtonPressed();
			}
		});

		editPanel.addVertically(objectName);
		editPanel.setPreferredSize(new Dimension(100, 30));
		addVertically(descriptionText);
		addVertically(editPanel);
		addVertically(canOverWrite);
		addVertically(errorText);
		setPreferredSize(WizardConstants.EAST_PANEL_SIZE);
	}

	public String GetValue()
	{
		// Leading and trailing blanks are dropped, so "  log1 " is returned as "log1".
		return objectName.getText().trim();
	}

	public void SetValue(String newDefault)
	{
		objectName.setText(newDefault);
	}

	public void SetDescription(String newDesc)
	{
		descriptionText.setText(newDesc);
	}

	/**
	 * updateValidation override.
	 */
	public void updateValidation()
	{
		// A null owner is tolerated here and the request is dropped.
		if (owner != null)
			owner.updateValidation();
	}

	/**
	 * validateItem override.
	 */
	public boolean validateItem()
	{
		// Always reports valid, because this panel performs no checks of its own.
		return true;
	}

	public void setErrorText(String newText)
	{
		// Null is treated as empty, so passing null clears the error.
		if (newText == null)
			newText = "";

		// With no error, the checkbox is hidden and unticked so that a stale overwrite choice is
		// not kept.
		if (newText.equals(""))
		{
			errorText.setBackground(getBackground());
			canOverWrite.setVisible(false);
			canOverWrite.getModel().setSelected(false);
		}
		else if (!canOverWrite.isVisible())
		{
			// Only the first error after a cleared state shows the checkbox unticked; a later
			// error while it is visible keeps the user's choice.
			canOverWrite.setVisible(true);
			canOverWrite.getModel().setSelected(false);
		}

		errorText.setText(newText);
	}

	public boolean canOverWrite()
	{
		return canOverWrite.isSelected();
	}

	// Sets the edit cursor at the begining of the filename, and
	// selects it.
	public void setFocusInEdit()
	{
		// The whole name is selected so that typing replaces it; an empty name selects nothing.
		objectName.requestFocus();
		int len = objectName.getText().length();
		objectName.select(0, len);
	}

	public void addInvalidCharacter(Character theChar)
	{
		theDoc.addInvalidCharacter(theChar);
	}
	public void removeInvalidCharacter(Character theChar)
	{
		theDoc.removeInvalidCharacter(theChar);
	}
	public void overWriteButtonPressed()
	{
		// Ticking or unticking the checkbox asks the owner to revalidate, so the wizard sees the
		// new overwrite choice.
		owner.updateValidation();
	}
}
