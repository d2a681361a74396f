package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class ReindexDatabaseCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger(ReindexDatabaseCmd.class);

	@Override
	 public void execute() throws CommandExecutionException {

		// The remote call runs on a daemon thread, so execute returns at once. The thread does not
		// keep the JVM alive at exit.
		ReindexDatabaseThread thrd = new ReindexDatabaseThread(this);
		thrd.start();

	}
	
	/**
	 * This class is used to kick off a thread that makes the remote archive
	 * call to re-index the open archive database.
	 */
	private static class ReindexDatabaseThread extends Thread {
		ReindexDatabaseCmd command = null;

		public ReindexDatabaseThread(ReindexDatabaseCmd cmd) {
			this.command = cmd;
			setDaemon(true);
			setName("Re-index Database Thread");
		}

		/**
		 * This method implements the thread routine for the thread. It throws up
		 * the progress dialog then makes the remote call and when complete hides
		 * the progress dialog.
		 *
		 */
		@Override
		public void run() {

			String archiveName = MetasysProperties.getArchiveName();
			// With no archive open (null or empty name) an error box is shown and nothing is
			// dispatched.
			if (null == archiveName || 0 == archiveName.length()) {
				WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), 
                                           LangStringResources.getString("CloseArchiveDatabse.NoArchiveOpen"));
				return;
			}
	    
			// Show the progress dialog while the remote call runs
			ProgressThread progressThread = ProgressThread.create("Reindex Database", LangStringResources.getString("progress.reindextitle"), //$NON-NLS-1$
					LangStringResources.getString("progress.reindexdesc"),
					LangStringResources.getString("progress.reindexdialogtitle"));
			
			Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
			Node res = null;
			try {
				progressThread.start();

				InputStream in = this.getClass().getResourceAsStream("ReindexDatabaseCmd.properties");

				// The defaults are loaded before dispatch, because the command takes its remote
				// settings from them.
				if (null == in) {
					logger.error("Unable to load ReindexDatabaseCmd.properties");
					// This return still runs the finally block, which closes the dispatcher and
					// stops the progress dialog.
					return;
				}

				// Load the properties file.
				command.defaults = new Properties();
				command.defaults.load(in);
				res = dispatcher.dispatch(command);
			} catch (Exception e) {
				logger.error("Exception occurred: ", e);
			} finally {
				dispatcher.close();
				progressThread.setStopNow(true);
			}

			// parse the result into a status code and report a non-zero status
			if (null == res) {
				logger.warn("Command failed? Response is null");
			} else {
				Node valueNode = res.getFirstChild();
				if (valueNode != null) {
					// The first child's text must be an integer; anything else throws on this
					// thread. Zero means success.
					Integer statusCode = new Integer(valueNode.getNodeValue());
					if (statusCode.intValue() != 0) {
						// Non-zero codes are turned into text through enum set 516.
						String errMsg = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, statusCode);
						WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), errMsg);
					}
				}
		    }
	
	    }
	}
}
