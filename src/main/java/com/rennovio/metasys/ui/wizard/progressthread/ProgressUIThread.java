package com.rennovio.metasys.ui.wizard.progressthread;

/**
 * Shows the progress dialog on its own thread so the blocking setVisible of a modal dialog does
 * not stall the progress loop.
 */
public class ProgressUIThread extends Thread
{
	ProgressDialog theDialog = null;
	
	public ProgressUIThread(ProgressDialog theDialog)
	{
		this.theDialog = theDialog;
		this.setDaemon(true);
		this.setName("Metasys Wizard Progress UI thread");
	}
	
	@Override
	public void run()
	{
		// This will BLOCK the thread since its modal!!!!
		// (i.e. until the modal window hides).
		theDialog.setVisible(true);
	}
}
