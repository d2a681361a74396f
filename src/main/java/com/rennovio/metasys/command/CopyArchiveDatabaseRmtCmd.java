/*
 * Runs an archive database copy on a command server. setArchiveName writes the current archive
 * name into the shared MetasysProperties, and setNewArchiveName passes the new name to put under
 * the key CopyArchiveName. execute then sends this command through a dispatcher and reads the
 * reply's first child as an integer return value. main runs the command once from the bundled
 * properties file without setting either name.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Node;

/**
 * Command to buffer archiveName portion for setting in archive database prior to
 * execute.
 */
public class CopyArchiveDatabaseRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager
			.getLogger(CopyArchiveDatabaseRmtCmd.class.getName());

	/**
	 * Stays null if the reply is null, has no first child, or that child has no value.
	 */
	private Integer returnValue = null;

	/**
	 * standard constructor.
	 */
	public CopyArchiveDatabaseRmtCmd() {
	}

	public CopyArchiveDatabaseRmtCmd(Properties props) {
		super(props);
	}

	public static final void main(String[] args) {
		Configurator.initialize(new DefaultConfiguration());
		CopyArchiveDatabaseRmtCmd lcmd = null;
		Properties configProperties = null;
		try {
			configProperties = new Properties();

			configProperties.load(new CopyArchiveDatabaseRmtCmd().getClass()
					.getResourceAsStream("CopyArchiveDatabaseRmtCmd.properties"));

			lcmd = new CopyArchiveDatabaseRmtCmd(configProperties);

			lcmd.processCommand();
		} catch (Exception ex) {
		}
	}

	public void setArchiveName(String archiveName) {
		// A null name leaves the shared archive name untouched.
		if (archiveName != null){
			MetasysProperties.getArchiveName();//for init
			MetasysProperties.setArchiveName(archiveName); //override
		}
	}

	public void setNewArchiveName(String newArchiveName) {
		this.put("CopyArchiveName", newArchiveName);
	}

	/**
	 * Interface Method.
	 * 
	 * This method will dispatch the Command to the CommandServer, and stores
	 * the returned value.
	 * 
	 * @exception CommandExecutionException,
	 *                when command fails
	 */
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		Node response = null;

		try {
			response = dispatcher.dispatch(this);

			if (response == null) {
				logger.warn("Command failed? Response is null");
				return;
			} else {
				Node valueNode = response.getFirstChild();
				String valueStr = null;
				if (valueNode != null)
					valueStr = valueNode.getNodeValue();
				// A non-numeric value makes the Integer constructor throw NumberFormatException.
				// The catch below logs it, and returnValue keeps its earlier value.
				if (valueStr != null)
					returnValue = new Integer(valueStr);
				else
					returnValue = null;
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);

		} finally {
			// Runs whether dispatch returned a reply, returned null or threw, so the dispatcher is
			// always closed.
			dispatcher.close();
			dispatcher = null;

		}
	}

	public Integer getReturnValue() {
		return returnValue;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(this.getClass().toString());
		return sb.toString();
	}
}
