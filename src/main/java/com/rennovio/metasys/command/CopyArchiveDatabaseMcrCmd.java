/*
 * Copies an archive database through a remote command. The source object supplies the current and
 * new archive names, and a remote command is configured from a properties resource stored beside
 * this class. That command is run, and its integer result is handed back to the source. Failures
 * are logged rather than thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.CopyArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command to copy an archive database on the server.
 */
public class CopyArchiveDatabaseMcrCmd extends AbstractCommand {

	private static final Logger cat = LogManager
			.getLogger(CopyArchiveDatabaseMcrCmd.class);

	CopyArchiveDatabaseMcrCmd() {
	}

	public void execute() throws CommandExecutionException {
		// If the cast, the resource load or a source call fails, this outer catch logs the failure
		// and setReturnValue is never called.
		try {
			CopyArchiveDatabaseDirectable cadd = (CopyArchiveDatabaseDirectable) getSource();
			String archiveName =cadd.getArchiveName();
			String newArchiveName = cadd.getNewArchiveName();

			Properties configProperties = new Properties();

			// TODO: Externalize Properties with LangStringUtilities (dedicated to servers)
			configProperties.load(this.getClass().getResourceAsStream(
					"CopyArchiveDatabaseRmtCmd.properties"));

			CopyArchiveDatabaseRmtCmd lcmd = new CopyArchiveDatabaseRmtCmd(configProperties);

			lcmd.setArchiveName(archiveName); //current archive
			lcmd.setNewArchiveName(newArchiveName); //new archive
			
			// A failed remote run is only logged here, so the source still receives the return
			// value, which may be null.
			try {
				lcmd.processCommand();
			} catch (Exception e) {
				cat.error("remoteExecute Error:  " + e.getMessage());
			}

			cadd.setReturnValue(lcmd.getReturnValue());
		} catch (Exception e) {
			cat.error("Command Execution Error:  " + e.getMessage());
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(this.getClass().toString());
		return sb.toString();
	}	
}
