package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.MetasysProperties;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenUrlLclCmd extends AbstractCommand {
	
	private static final Logger logger = LogManager.getLogger(OpenUrlLclCmd.class);
	/**
	 * Static, so only one browser window exists across all instances; null means none is open.
	 */
	private static JEditorPane browserWindow = null;

    OpenUrlLclCmd () {
        // No implementation needed.
    }

    /**
    * Opens the company URL in a simple browser window, unless such a
    * window is already open.
    */
    public void execute()
        throws CommandExecutionException {
			
		String url = MetasysProperties.companyURL;
		String title = MetasysProperties.companyName;
    	// Does nothing when the URL is unset or empty, or when a window is already open.
    	if( (url != null) && (url.length()>0) && (browserWindow==null)) {
    	    logger.error("The Target/Source needs a MetasysFrame, or a way to open a Browser Window.");
			try {
				// The window field is set before the frame is shown, so a second execute while it
				// is open does nothing.
				browserWindow = new JEditorPane(new URL(url));
				browserWindow.setEditable(false);
				JFrame frame = new JFrame(title);
				frame.getContentPane().add(new JScrollPane(browserWindow));
				frame.setSize(400, 400);
				frame.setVisible(true);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				WindowAdapter windowAdapter = new WindowAdapter() {
				            public void windowClosing(WindowEvent e) {
				              // Clearing the field on close lets the next execute open a new
				              // window.
				              browserWindow = null;
				            }
				          };
				frame.addWindowListener(windowAdapter);
			} catch (Exception e) {
				// On a bad URL or load failure the error is logged; the field may already have
				// been set, which would block later attempts.
				logger.error(e.getMessage(), e);
			}
        }
    }

    /***********************************************************************
    * Override the toString method to display the most information.
    * This is useful for tracking this command in the command history.
    *
    * @return String representation of this command.
    */
    public String toString() {
        StringBuffer strBuf = new StringBuffer(100);

        strBuf.append(this.getClass().toString());

        return strBuf.toString();
    }
}
