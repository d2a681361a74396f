/*
 * Passes Stop button clicks to TestThread.stopButton_actionPerformed, which asks the running
 * progress thread to end.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestThread_stopButton_actionAdapter implements ActionListener
{
	TestThread adaptee;

	TestThread_stopButton_actionAdapter(TestThread adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
    public void actionPerformed(ActionEvent e)
	{
		adaptee.stopButton_actionPerformed(e);
	}

}
