/*
 * Shows a modal waiting dialog with a row of dots that grows on a timer and, after a delay,
 * reveals an end button with its label so the user can stop waiting. setVisible(true) clears
 * exitNow and starts both timers, while setVisible(false) stops them and hides the button and end
 * label again, so each showing restarts the full delay. Pressing the button sets exitNow, which
 * callers can read through getExitNow once the blocking modal show returns, and then disposes the
 * dialog.
 */
package com.rennovio.metasys.ui.component.network;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WaitingForResponseDialog extends JDialog implements IDisposable
{
	private static final Logger logger = LogManager.getLogger(WaitingForResponseDialog.class);
	
	private JPanel dialogPanel = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel labelPanel = new JPanel();
	private JLabel messageLabel = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel buttonPanel = new JPanel();
	private JButton jButton1 = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	/**
	 * DOT_SPEED is the delay in milliseconds between dot updates, and MAX_DOTS is the longest the
	 * dot row gets before it starts over.
	 */
	private static final int DOT_SPEED = 500;
	private static final int MAX_DOTS = 20;
	
	private static final int DEFAULT_WIDTH = 455;
	private static final int DEFAULT_HEIGHT = 200;
	/**
	 * The end button stays hidden for this many milliseconds, which is 10 seconds, after each
	 * showing.
	 */
	private static final int WAIT_TO_ALLOW_USER = 10000;
	private Timer timer = new Timer(DOT_SPEED,new DotAnimation());
	private Timer buttonTimer = new Timer(WAIT_TO_ALLOW_USER, new EnableButton());
	/**
	 * Starts with one dot, and DotAnimation never deletes index 0, so the dot label is never
	 * empty.
	 */
	private StringBuffer dots = new StringBuffer(".");
	private JLabel dotLabel = new JLabel();
	private JLabel endLabel = new JLabel();
	/**
	 * Becomes true only through the end button and is reset only by setVisible(true), so hiding
	 * the dialog keeps the user's choice readable.
	 */
	private boolean exitNow = false;
	
	/**
	 * Default constructor; creates a modal dialog owned by the root frame.
	 */
	public WaitingForResponseDialog() {
		this(JOptionPane.getRootFrame(), "", true);
	}
	
	public boolean getExitNow() {
		return exitNow;
	}
	/**
	 * Constuctor for creating the dialog.
	 */
	private WaitingForResponseDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		setLocationRelativeTo(frame);
		try
		{
			jbInit();
			setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}
		catch (Exception ex)
		{
			logger.error(ex);
		}
	}

	public void setVisible(boolean visible) {
		if(visible) {
			exitNow = false;
			timer.start();
			// Makes the button timer fire once instead of every 10 seconds.
			this.buttonTimer.setRepeats(false);
			buttonTimer.start();
		}
		else {
			 if( this.timer != null) {
			 	timer.stop();
			 } 
			 if( this.buttonTimer != null) {
			 	buttonTimer.stop();
			 }
			 if( this.jButton1 != null) {
				 jButton1.setVisible(false);
			 }
			 if( endLabel != null) {
				 endLabel.setVisible(false);
			 }
		}
		super.setVisible(visible);
	}


	private void jbInit() throws Exception
	{
		dialogPanel.setLayout(borderLayout1);
		dotLabel.setText(dots.toString());
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setText(LangStringResources.getString("network.waiting"));
		labelPanel.setLayout(gridBagLayout1);
		jButton1.setText(LangStringResources.getString("network.waiting.end.button"));
		jButton1.setVisible(false);
		endLabel.setVisible(false);
		jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton1_actionPerformed(e);
			}
		});
		buttonPanel.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		// Ignoring the window close control leaves the end button as the only way for the user to
		// close the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dotLabel.setFont(new java.awt.Font("Monospaced", 1, 15));
		dotLabel.setHorizontalAlignment(SwingConstants.CENTER);
		endLabel.setText(LangStringResources.getString("network.waiting.end"));
		getContentPane().add(dialogPanel);
		dialogPanel.add(labelPanel, BorderLayout.CENTER);
		
		labelPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
		labelPanel.add(dotLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// The end label sits in row 1, between the message in row 0 and the dots in row 2.
		labelPanel.add(endLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		
		
		dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(jButton1, null);
	}

	void jButton1_actionPerformed(ActionEvent e)
	{
		// Set before hiding so that the caller sees true once the modal show returns.
		exitNow = true;
		setVisible(false);
		timer.stop();
		dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.framework.ui.IDisposable#cleanUp()
	 */
	public void cleanUp()
	{
		// Empties and releases both panels before the dialog itself is disposed.
		if (dialogPanel != null)
		{
			dialogPanel.removeAll();
			dialogPanel = null;
		}
		if (buttonPanel != null)
		{
			buttonPanel.removeAll();
			buttonPanel = null;
		}
		super.dispose();
	}

	private class DotAnimation implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// Starting from ".", each 500 ms tick adds one dot until there are 20, which takes 19
			// ticks. The 20th tick deletes indices 1 to 19 and leaves ".". One full cycle is
			// therefore 20 ticks, or 10 seconds.
			if( dots.length() < MAX_DOTS ) {
				dots.append('.');
			}
			else {
				dots.delete(1,dots.length());
			}
			dotLabel.setText(dots.toString());
		}
	}
	
	private class EnableButton implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// Runs once per showing, when the button timer fires, and makes both the end button
			// and the end label visible.
			jButton1.setVisible(true);
			endLabel.setVisible(true);
		}
	}
	
}
