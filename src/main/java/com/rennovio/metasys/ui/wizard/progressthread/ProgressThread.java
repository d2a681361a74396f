package com.rennovio.metasys.ui.wizard.progressthread;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** A class that allows progressing a thread
 *  with a graphical dialog showing some status.
 */
public class ProgressThread extends Thread
{
	private boolean stopNow = false;
	private int tickTime = 1000;
	private boolean cancelPressed = false;
	private ProgressDialog theDialog = null;
	private boolean useTickTime = false;

	/** The vector of listeners. */
	private Vector<ProgressThreadListener> allListeners = new Vector<ProgressThreadListener>(2);

	/**
	 * constructor
	 * @param theParent - the parent.
	 * @param modal - is this modal?
	 */
	public ProgressThread(JDialog theParent, boolean modal)
	{
		// Owns a dialog that is created now but shown only when run starts it on its own thread.
		theDialog = new ProgressDialog(theParent, modal);
		// As a daemon thread it does not keep the JVM running on its own.
		this.setDaemon(true);
		this.setName("Metasys Wizard Progress thread");
	}

	/**
	 * constructor
	 * @param theParent - the parent.
	 * @param modal - is this modal?
	 */
	public ProgressThread(Frame theParent, boolean modal)
	{
		theDialog = new ProgressDialog(theParent, modal);
		this.setDaemon(true);
		this.setName("Metasys Wizard Progress thread");
	}

	/** The thread's run method 
	 * actually runs.
	 */
	@Override
    public void run()
	{
		// Loops until stopNow is set; each pass repaints, sleeps tickTime milliseconds and
		// optionally advances the value.
		boolean stillRun = true;

		// Start a separate thread to show the dialog, since
		// setVisible blocks for modal dialogs.
		ProgressUIThread pThread = new ProgressUIThread(getTheDialog());
		pThread.start();

		while(stillRun)
		{
			// Relinquish control so that the dialogs thread
			// has a chance to run.
			yield();

			// redraw the UI
			redrawTheUI();

			// Relinquish control so that the dialogs thread
			// has a chance to run.
			yield();

			// check for stop now.
			if(stopNow)
			{
				stillRun = false;
				// stopNow is reset so the flag reads false again after the loop ends.
				stopNow = false;
				closeTheUI();
			}
			else
			{
				// Relinquish control so that the dialogs thread
				// has a chance to run.
				yield();

				try
				{
					// An interrupt cuts the sleep short and skips that tick; it does not stop the
					// loop.
					sleep(tickTime); // interval between ticks.

					if(useTickTime == true)
					{
						updateValue();
					}// end if tickTime.

				}
				catch(InterruptedException e)
				{
					// do nothing
				}// end try catch.
			}// end if stopnow.
		}// end while stillrun.

		// now inform listeners we're all done!
		informProgressThreadListenersComplete();
		allListeners.clear();
	}// end run

	/** redraw our UI. */
	private void redrawTheUI()
	{
		getThePanel().revalidate();
		getThePanel().repaint();
	}// end redraw the UI.

	/** make sure we close the UI properly. */
	private void closeTheUI()
	{
		// Hiding also ends the blocking setVisible in the dialog thread.
		getTheDialog().setVisible(false);
		getTheDialog().dispose();
	}

	/** advance the progress value, wrapping back to the minimum after the maximum. */
	private void updateValue()
	{
		int current = getThePanel().getCurrentValue();
		int max = getThePanel().getMaxValue();
		int min = getThePanel().getMinValue();
		
		// Wraps around: with min 0 and max 100 the value goes 99, 100, 0, 1, and so the clock hand
		// keeps turning.
		if(current >= max)
		{
			current = min;
		}
		else
		{
			current++;
		}
		getThePanel().setCurrentValue(current);
		
	}

	/** make the thread stop running. */
	public boolean isStopNow()
	{
		return stopNow;
	}
	/**
	 * Read by the run loop at most one tick later.
	 */
	public void setStopNow(boolean stopNow)
	{
		this.stopNow = stopNow;
	}

	/** how long between sleeps
	 * during the run method.
	 */
	public int getTickTime()
	{
		return tickTime;
	}
	public void setTickTime(int newTickTime)
	{
		tickTime = newTickTime;
	}

	/** has cancel button been pressed in the dlg.
	 */
	public boolean isCancelPressed()
	{
		return cancelPressed;
	}
	public void setCancelPressed(boolean cancelPressed)
	{
		this.cancelPressed = cancelPressed;
	}

	/** the name of this thread.
	 */
	public String getThreadName()
	{
		return this.getName();
	}
	public void setThreadName(String threadName)
	{
		this.setName(threadName);
	}

	/** get the dialog. */
	public ProgressDialog getTheDialog()
	{
		return theDialog;
	}

	/** get the panel. */
	public ProgressPanel getThePanel()
	{
		return getTheDialog().getThePanel();
	}

	/** should we tick the current value.
	 */
	public boolean isUseTickTime()
	{
		return useTickTime;
	}
	public void setUseTickTime(boolean useTickTime)
	{
		this.useTickTime = useTickTime;
		if(useTickTime == true)
		{
			// Both branches turn off the percent text.
			getThePanel().setShowProgressPercent(false);
		}
		else
		{
			getThePanel().setShowProgressPercent(false);
		}
	}

	/**
	 * Add a progress thread listener.
	 * @param theListener - who is interested.
	 */
	public void addProgressThreadListener(ProgressThreadListener theListener)
	{
		allListeners.add(theListener);
	}

	/**
	 * Remove a progress thread listener.
	 * @param theListener - who was interested.
	 */
	public void removeProgressThreadListener(ProgressThreadListener theListener)
	{
		allListeners.remove(theListener);
	}

	/**
	 * tell the listeners that the thread has completed.
	 */
	public void informProgressThreadListenersComplete()
	{
		for(int i = 0; i < allListeners.size(); i++)
		{
			ProgressThreadListener temp = allListeners.elementAt(i);
			temp.progressThreadComplete();
		}
	}

	/** Helper to create Progress Threads
	 * 
	 * @param threadName - the name of the thread.
	 * @param title - the panel title.
	 * @param description - the panel description.
	 * @param dialogTitle - the dialog title.
	 * @return the configured, not yet started thread.
	 */
	public static ProgressThread create(String threadName, String title, String description, String dialogTitle)
	{
		// Create the thread and ui.
		ProgressThread theThread = new ProgressThread(JOptionPane.getRootFrame(), true);
		// Modal on the root frame, so setVisible blocks in the ProgressUIThread and not in the
		// caller.
		theThread.setUseTickTime(true); // keep ticking, until stopped.
		theThread.setThreadName(threadName);
		theThread.setTickTime(100);
		theThread.getThePanel().setTitle(title);
		theThread.getThePanel().setDescription(description);
		theThread.getThePanel().setMinValue(0);
		theThread.getThePanel().setMaxValue(100);
		theThread.getThePanel().setCurrentValue(0);
		theThread.getThePanel().setAllowCancel(false);
		theThread.getThePanel().setShowProgressBar(false);
		theThread.getThePanel().setShowClock(true);
		theThread.getThePanel().setShowProgressPercent(false);
		theThread.getTheDialog().setTitle(dialogTitle);
		// Full height makes room for the clock, which is turned on above.
		theThread.getTheDialog().setSize(ProgressDialog.FULLSIZEX,ProgressDialog.FULLSIZEY);
		if(JOptionPane.getRootFrame() != null)
		{
			theThread.getTheDialog().setLocationRelativeTo(JOptionPane.getRootFrame());
		}
		return theThread;
	}

}
