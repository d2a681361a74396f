/*
 * Command entry view that delegates selection to its model and reports invalid parameters to the
 * user in a message dialog.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.i18n.LangStringResources;

import javax.swing.JOptionPane;

/**
 * Command item.
 */
public class CommandItem extends AbstractCommandItemView
{
	public CommandItem(CVItemModel model)
	{
		setModel(model);
	}	

	public void setSelected(boolean select)
	{
		getModel().setSelected(select);
	}
	
	/**
	 * With no invalid names it returns true at once. Otherwise the dialog text is the localized
	 * heading, a newline, then the names joined by newlines with none after the last: {"a","b"}
	 * gives "heading\na\nb". It then returns false.
	 */
	public boolean isValidParams()
	{
		// validate all the params from the command view 
        String[] invalidPropName = getModel().getInvalidFieldNames();
		if (invalidPropName.length == 0)
		   return true;

		StringBuffer invalidDialog = new StringBuffer();
		invalidDialog.append(LangStringResources.getString("gov.invaliddialog") + "\n");			

		for (int i = 0; i < invalidPropName.length; i++)
		{
			invalidDialog.append(invalidPropName[i]);
			if (i < (invalidPropName.length - 1))
			{
				invalidDialog.append('\n');
			}
		}
		JOptionPane.showMessageDialog(this, invalidDialog);
		return false;
	}

}
