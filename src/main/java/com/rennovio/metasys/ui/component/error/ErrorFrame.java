package com.rennovio.metasys.ui.component.error;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.UpdateErrorStatusEvent;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that contains a TextArea that will contain error messages.
 * 
 */
public class ErrorFrame extends JDialog implements DirectableComponent 
{
		
	/**
	 * Reference to log4j based logger instance.
	 */
	private static final Logger logger = LogManager.getLogger(ErrorFrame.class);
	
	/**
	 * Reference to the JPane in which this GUI will use for display purposes.
	 */
	private JScrollPane scroll;
	
	/**	
	 * Reference to the JTextArea in which this GUI will use for display purposes.
	 */
	private JTextArea text;
	
	/**	
	 * Reference to the JPanel which contains the buttons on this dialog.
	 */
	private JPanel buttonPanel;	

	/**	
	 * Reference to the Close button on this dialog.
	 */
	private JButton close;
	
	/**	
	 * Reference to the ClearButton on this dialog.
	 */
	private JButton clear;
	
	/**	
	 * Reference to the dateFormat being used to display the timestamp on
	 * each error message.
	 */
	private DateFormat formatter;	
		
	/**
	 * Reference to the component change helper utilized by this component
	 */
	private DirectableComponentHelper dcHelper = 
		new DirectableComponentHelper();
	
    /**
     * Singleton instance to this class.
     */
	private static ErrorFrame instance = new ErrorFrame();	
	
	/**
	 * Default constructor that sets the size of the dialog.
	 * Also sets the layout for the dialog.  Adds each GUI object to the
	 * corresponding manager in which it is to be placed.
	 */
	private ErrorFrame()	
	{
		// Size is fixed here and not recalculated by pack, so the dialog opens at 600 by 300
		// however many messages it holds.
		setSize(600, 300);			
		setTitle(LangStringResources.getString("error.dialogbox.title"));
		// Dispose rather than hide, so closing from the title bar releases the window and lets
		// windowClosed fire for the listeners.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);	
		getContentPane().setLayout(new BorderLayout());
		// Read-only so users can select and copy messages but cannot edit the log.
		text = new JTextArea();
		text.setEditable(false);
		scroll = new JScrollPane(text);
		buttonPanel = new JPanel();
		close = new JButton(LangStringResources.getString("error.dialogbox.close"));
		clear = new JButton(LangStringResources.getString("error.dialogbox.clear"));
		
		// Close empties the log before disposing, so the dialog reopens with no earlier messages.
		close.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				  text.setText("");
				  dispose();				  
			  }
			});
		
		// Clear empties the log but leaves the dialog open.
		clear.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				  text.setText("");			  				  
			  }
			});		
		
		buttonPanel.add(clear);
		buttonPanel.add(close);		
				
		getContentPane().add(scroll,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		
		// A failure in jbInit is only logged; the dialog is still built, but without the window
		// listener no status event is sent on close.
		try 
		{
			jbInit();
		}
		catch(Exception e) 
		{
			logger.error(e);
		}
		
		// Short date and time in the default locale prefix each message line.
		formatter = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);
	}
	
	/**
	 * Method that returns the singleton instance of this class.
	 * 
	 * @return The singleton instance of this class.
	 */
	public static ErrorFrame getInstance()
	{		
		// Created eagerly when the class loads, so this never returns null.
		return instance;
	}
	
	/**
	 * Accepts a Throwable and a description of its source; currently
	 * does nothing.
	 * 
	 * @param exception The exception object containing the information
	 * pertaining to the error.
	 * @param object Description of the source of the error.  
	 */
	public void addError(Throwable exception, String object)
	{		
	}	
	
	/**
	 * This method will take a description of what the specific error
	 * is and write it to the error window.  This method is most often
	 * utilized when an exception is not completely generated.
	 *               
	 * @param object Description of the specific error that has occured.
	 */
	public void addError(String object)	
	{
		// Shows the dialog only when hidden, so setVisible and its status event run once and not
		// on every message.
		if(!this.isVisible())
		{
			setVisible(true);			
		}
		
		// Raise the dialog even if it was already visible so a new error is not hidden behind
		// other windows.
		this.toFront();
		// Each line reads as "timestamp - message" with the stamp taken from the server date, not
		// the local clock.
		text.append(formatter.format(DateTimeUtil.getInstance().serverDate()));
		text.append(" - ");
		// A null message is appended as nothing, so the line holds just the timestamp and dash.
		text.append(object);
		text.append("\n");		
	}
	
	/* (non-Javadoc)
	 * @see DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.addComponentChangedListener(listener);
	}
	
	/**
	 * Forwards to the helper, which owns the listener list.
	 */
	public void fireComponentChangedEvent(EventObject event)
	{
		dcHelper.fireComponentChangedEvent(event);
	}
	
	/* (non-Javadoc)
	 * @see DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.removeComponentChangedListener(listener);
	}
	
	/**
	 * Initialization routine for this class.  Attaches the window
	 * listener to the dialog.
	 * 
	 * @exception Exception if initialization fails.
	 */
	private void jbInit() throws Exception
	{
		addWindowListener(new WindowAdapter() {
			  public void windowClosed(WindowEvent e) {
			    this_windowClosed(e);
			  }
			});
	}
	
	/**
	 * when this window is closed, notify the listeners of the change in error status
	 * 
	 * @param we   - Hand back the event caught
	 */
	void this_windowClosed(WindowEvent we)
	{
		// Sent on dispose so listeners can refresh their error status once the window is gone.
		fireComponentChangedEvent(new UpdateErrorStatusEvent(this));
	}

	/**
	 * Show or hide the dialog.
	 * @param value true to show the dialog, false to hide it
	 */
	public void setVisible(boolean value)
	{
		// Every show or hide, including the one inside addError, also notifies listeners of an
		// error status change.
		super.setVisible(value);
		fireComponentChangedEvent(new UpdateErrorStatusEvent(this));
	}

}
