/*
 * Creates an archive database through a remote command. The source object supplies the archive
 * name, and the remote command is configured from a properties resource stored beside this class,
 * then run. Its integer result is handed back to the source, and errors are logged, not thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.CreateArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command to create an archive database on the server.
 */
public class CreateArchiveDatabaseMcrCmd extends AbstractCommand {

	private static final Logger cat = LogManager
			.getLogger(CreateArchiveDatabaseMcrCmd.class);

	CreateArchiveDatabaseMcrCmd() {
	}

	public void execute() throws CommandExecutionException {
		try {
			CreateArchiveDatabaseDirectable cadd = (CreateArchiveDatabaseDirectable) getSource();
			String archiveName = cadd.getArchiveName();

			Properties configProperties = new Properties();

			// TODO: Externalize Properties with LangStringUtilities (dedicated to servers)
			configProperties.load(this.getClass().getResourceAsStream(
					"CreateArchiveDatabaseRmtCmd.properties"));

			CreateArchiveDatabaseRmtCmd lcmd = new CreateArchiveDatabaseRmtCmd(configProperties);

			lcmd.setArchiveName(archiveName);
			// A failed remote run is logged here so that the result, possibly null, still reaches
			// the source.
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
