/*
 * Passes cancel button clicks to ProgressPanel.cancelButtonPressed, which forwards them only while
 * cancel is allowed.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressPanel_cancelButton_actionAdapter implements ActionListener
{
	ProgressPanel adaptee;

    ProgressPanel_cancelButton_actionAdapter(ProgressPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
	{
		adaptee.cancelButtonPressed(e);
	}

}
