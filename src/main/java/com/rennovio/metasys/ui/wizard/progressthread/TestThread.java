/*
 * Small modal dialog for trying out ProgressThread by hand. Go builds a non-modal progress window
 * with a clock, auto-ticking and cancel enabled, registers this dialog as its cancel listener and
 * starts the thread. Stop, or Cancel in the progress window, asks the thread to end, and Tick
 * moves the value forward by five.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TestThread extends JDialog implements CancelListener
{
    private static final Logger logger = LogManager.getLogger(TestThread.class);

    JPanel jPanel1 = new JPanel();
	JButton goButton = new JButton();
	JButton stopButton = new JButton();

	ProgressThread theThread = null;

	JButton tickButton = new JButton();

	public TestThread()
	{
		// Modal over the shared root frame, so setVisible in main blocks until this dialog closes.
		super(JOptionPane.getRootFrame(), "", true);

		// set the size initial.
		this.setSize(200, 100);

		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
            logger.error(ex);
		}
	}


	public static void main(String args[])
	{
		TestThread test = new TestThread();

		// Ensure an orderly close
		test.addWindowListener(new WindowAdapter()
		{
			@Override
            public void windowClosing(WindowEvent e)
			{
				// Closing this window ends the whole program, not just the dialog.
				System.exit(0);
			}
		});

		test.setVisible(true);
	}


	private void jbInit() throws Exception
	{
		goButton.setText("Go");
		goButton.addActionListener(new TestThread_goButton_actionAdapter(this));

		stopButton.setText("stop");
		stopButton.addActionListener(new TestThread_stopButton_actionAdapter(this));

		tickButton.setText("Tick");
		tickButton.addActionListener(new TestThread_tickButton_actionAdapter(this));

		jPanel1.add(tickButton, null);

		jPanel1.add(stopButton, null);

		this.getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel1.add(goButton, null);
	}

	void stopButton_actionPerformed(ActionEvent e)
	{
		if(theThread != null)
		{
			// The thread sees the flag on its next loop pass, then closes its dialog and notifies
			// its listeners. Dropping the reference at once makes a second Stop do nothing.
			theThread.setStopNow(true);
			theThread = null;
		}
	}

	void goButton_actionPerformed(ActionEvent e)
	{
		// Create and start the thread and ui.
		theThread = new ProgressThread(this, false);
		theThread.setUseTickTime(true); // keep ticking, until stopped.
		theThread.setThreadName("MyThread");
		theThread.setTickTime(100);
		theThread.getThePanel().setAllowCancel(true);
		theThread.getThePanel().setTitle("Please Wait");
		theThread.getThePanel().setDescription("Testing...");
		theThread.getThePanel().setMinValue(0);
		theThread.getThePanel().setMaxValue(100);
		theThread.getThePanel().setCurrentValue(0);
		theThread.getThePanel().addCancelListener(this);
		theThread.getThePanel().setShowProgressBar(false);
		theThread.getThePanel().setShowClock(true);
		theThread.getTheDialog().setTitle("Test Progress Threading.");
		theThread.start();

	} // end go button.

	@Override
    public void cancelPressed()
	{
		// Reuses the Stop logic; the handler never reads the synthetic event.
		stopButton_actionPerformed(new ActionEvent(stopButton, 0, ""));

	}

	void tickButton_actionPerformed(ActionEvent e)
	{
		try
		{
			// Adds 5 on top of the thread's own step of 1 every 100 ms. When no thread exists,
			// before Go or after Stop, the resulting exception is caught and logged.
			theThread.getThePanel().setCurrentValue(theThread.getThePanel().getCurrentValue()+5);
		}
		catch(Exception theError)
		{
	            logger.error(theError);
		}
	}

}/*end test class*/
