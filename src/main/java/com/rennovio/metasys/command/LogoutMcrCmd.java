/*
 * Logs the user out of the server and returns the desktop to its pre-login state. execute first
 * asks the target director whether logout may go ahead, and does nothing if it may not. A failed
 * server logout is only logged, so the local cleanup still runs. That cleanup turns off SSO, stops
 * time updates, clears the property manager's workers, rebuilds the main frame, disposes other
 * frames and the windows owned by the root frame, and clears logs, preferences, the dictionary
 * cache and the session.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ClientPropertyManager;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateManagerImpl;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;
import com.rennovio.metasys.ui.component.modify.ModifyDialog;
import com.rennovio.metasys.ui.component.preferences.PreferencesDialog;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.SessionManager;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class: LogoutMcrCmd
 * 
 * Description: Logs the user out of the server and prepares the UI for logout.
 * 
 */

class LogoutMcrCmd extends AbstractCommand
{
	private static final long serialVersionUID = -853249835605524561L;

	private static final Logger logger = LogManager.getLogger(LogoutMcrCmd.class);

	public LogoutMcrCmd()
	{
		super();
	}

	public void execute() throws CommandExecutionException
	{
		
		if (okToProceed())
		{
			try
			{
				// The reason code comes from getReasonCode, so a subclass can send a different
				// code without changing this sequence.
				SecurityAdminServiceWS.logout(getReasonCode());
				
			}
			catch (Exception e)
			{
				// Catching every exception keeps a failed or unreachable server from leaving the
				// UI logged in; only the message is logged, not the stack trace.
				logger.error("Unable to logout of server. UI logout continuing: " + e.getMessage());
			}
			
			// Disable SSO so that the next login asks users for their credentials.
			if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAndSsoEnabled())
				SystemPreferenceManager.getInstance().getActiveDirectoryStatus().setSsoEnabled(false);

			DateTimeUtil.stopTimeUpdates();

			// Only ClientPropertyManager and ValueUpdateManagerImpl instances are cleaned up
			// below; for any other type the factory returns, nothing is removed.
			DirectableComponent propertyManager = MetasysComponentFactory.instance().createClientPropertyManager();

			// The way all properties are removed depends on the
			// property manager implementation.
			if (propertyManager instanceof ClientPropertyManager)
			{
				ClientPropertyManager clientPropertyManager = (ClientPropertyManager) propertyManager;
				clientPropertyManager.removeAllWorkers();
			}
			else if (propertyManager instanceof ValueUpdateManagerImpl)
			{
				ValueUpdateManagerImpl valueUpdateManager = (ValueUpdateManagerImpl) propertyManager;
				valueUpdateManager.deregisterAll();
			}

			// Clear the UI
			MetasysProperties.metasysFrame.getContentPane().removeAll();
			MetasysProperties.metasysFrame.setJMenuBar(null);
			// The content pane and menu bar are cleared first so initUI rebuilds on an empty
			// frame; validate and repaint on the root pane then show the result.
			MetasysProperties.metasysFrame.initUI();
			MetasysProperties.metasysFrame.setTitle();
			MetasysProperties.metasysFrameRootPane.validate();
			MetasysProperties.metasysFrameRootPane.repaint();

			// Dispose all other frames and the windows owned by the root frame
			Frame activeFrame = JOptionPane.getRootFrame();         
			// Frame.getFrames returns every frame the application created, including hidden ones,
			// so the loop reaches windows from earlier in the session.
			Frame frame[] = Frame.getFrames();
			
			for (int i = 0; i < frame.length; i++)
			{
				if (frame[i] != activeFrame)
				{
					String frameClassName = frame[i].getClass().getName();
					// Frames whose class name contains SwingUtilities or ConsoleWindow are kept,
					// such as the shared owner frame Swing uses for ownerless dialogs.
					if (   frameClassName.indexOf("SwingUtilities") < 0 
						&& frameClassName.indexOf("ConsoleWindow") < 0 )
						frame[i].dispose();
				}
			}

			// The root frame itself is skipped by the loop above, so the windows it owns, such as
			// option-pane dialogs, are disposed here.
			Window[] windows = activeFrame.getOwnedWindows();
			for(int i = 0; i < windows.length; i++)
			{
				windows[i].dispose();
			}
			
			GCResultsLogImp grl = GCResultsLogImp.getInstance();
			if(grl != null)
			{
				grl.removeAll();
				grl = null;
			}
			CommandView.setCheckLog(false);
			ModifyDialog.setCheckLog(false);
			if (PreferencesDialog.instance() != null)
			{
				PreferencesDialog.instance().cleanUp();
			}
			DictionaryUtil.clearDictionaryCache();
			// The session is stopped last, after the UI state tied to it has been cleared.
			SessionManager.stop();
		}
	}

	/**
	 * The target must be a MetasysComponentDirector; a false answer from prepareForDeleteAndLogout
	 * makes execute skip every step.
	 */
	protected boolean okToProceed()
	{
		return ((MetasysComponentDirector) getTarget()).prepareForDeleteAndLogout();
	}

	/**
	 * Empty by default; subclasses can override it to supply logout text.
	 */
	protected String getLogoutText()
	{
		return "";
	}

	/**
	 * Reason code handed to the server logout by execute; subclasses override it to report a
	 * different reason.
	 */
	protected int getReasonCode()
	{
		return 43;
	}

	/**
	 * Gives only the runtime class, e.g. "class com.rennovio.metasys.command.LogoutMcrCmd".
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer(100);
		buf.append(super.getClass().toString());
		return buf.toString();
	}
}
