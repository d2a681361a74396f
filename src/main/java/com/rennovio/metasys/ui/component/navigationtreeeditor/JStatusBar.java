package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Status bar with a message label and a progress bar. Messages may be set from any thread;
 * the label is always updated on the Swing event dispatch thread.
 *
 */
public class JStatusBar extends JPanel
{
	private static final long serialVersionUID = 8194975856919767495L;

	/**
	 * A single space, so the label keeps its height when there is no message.
	 */
	private final String EMPTY = " ";

	//when both messages are present, both are shown, save progress first.
	private String saveProgressMessage = "";
	private String genericStatusMessage = "";

	private JProgressBar progressBar;
	private JLabel label;

	public JStatusBar()
	{
		progressBar = new JProgressBar();
		label = new JLabel(EMPTY);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(label,BorderLayout.CENTER);
		add(progressBar,BorderLayout.EAST);
		// The progress bar starts hidden; start() shows it.
		stop();
	}

	/**
	 * This is a handy method to set a single status message. If a message is already present, it
	 * is overwritten.
	 * @param message
	 */
	public synchronized void setMessage(String message)
	{
		genericStatusMessage = message;
		threadSafeDisplayMessages();
	}

	/**
	 * This message is specialized for displaying while saving a folder tree. It is kept separate
	 * from generic messages.
	 * @param message
	 */
	public synchronized void setSaveProgressMessage(String message)
	{
		saveProgressMessage = message;
		threadSafeDisplayMessages();
	}

	/**
	 * Runs only on the event thread, through threadSafeDisplayMessages. Output is the leading
	 * space, then save progress, a space, then the generic message; for example, " Saving Found
	 * 3".
	 */
	private synchronized void displayMessages()
	{
		StringBuilder sb = new StringBuilder(EMPTY);

		//add first, possibly second with a space in between
		if (!saveProgressMessage.isEmpty())
		{
			sb.append(saveProgressMessage);
		}

		if (!genericStatusMessage.isEmpty())
		{
			if (!saveProgressMessage.isEmpty())
			{
				sb.append(EMPTY);
			}
			sb.append(genericStatusMessage);
		}

		label.setText(sb.toString());
	}

	private void threadSafeDisplayMessages()
	{
		// Runs directly on the event thread so the label changes before the call returns; other
		// threads queue the update.
		if (SwingUtilities.isEventDispatchThread())
		{
			displayMessages();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// Reads the fields when the queued task runs, so fast updates from other
					// threads show the latest values rather than each queued one.
					displayMessages();
				}
			});
		}
	}

	public synchronized String getMessage()
	{
		return genericStatusMessage;
	}

	public void clearMessage()
	{
		setMessage("");
	}

	public void clearSaveProgressMessage()
	{
		setSaveProgressMessage("");
	}

	public void start()
	{
		// Starting clears the generic message but keeps any save-progress message.
		clearMessage();
		progressBar.setIndeterminate(true);
		progressBar.setVisible(true);
	}

	/**
	 * Progress bar calls are not marshalled to the event thread, so start and stop must be called
	 * on the event thread.
	 */
	public void stop()
	{
		progressBar.setIndeterminate(false);
		progressBar.setVisible(false);
	}

}
