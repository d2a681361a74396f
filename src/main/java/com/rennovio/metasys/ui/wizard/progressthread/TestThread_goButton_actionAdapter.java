/*
 * Passes Go button clicks to TestThread.goButton_actionPerformed, a package-private handler on the
 * test dialog.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestThread_goButton_actionAdapter implements ActionListener
{
	TestThread adaptee;

	TestThread_goButton_actionAdapter(TestThread adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
    public void actionPerformed(ActionEvent e)
	{
		adaptee.goButton_actionPerformed(e);
	}

}
