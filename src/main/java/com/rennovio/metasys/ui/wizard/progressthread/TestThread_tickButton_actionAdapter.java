/*
 * Passes Tick button clicks to TestThread.tickButton_actionPerformed, which moves the progress
 * value forward by five.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestThread_tickButton_actionAdapter implements ActionListener
{
	TestThread adaptee;

	TestThread_tickButton_actionAdapter(TestThread adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
    public void actionPerformed(ActionEvent e)
	{
		adaptee.tickButton_actionPerformed(e);
	}

}
