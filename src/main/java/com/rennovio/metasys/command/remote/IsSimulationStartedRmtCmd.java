/*
 * Sends this command through the shared dispatcher and turns the text of the reply element's first
 * child into an Integer that getResult returns. An empty reply, a missing child or a missing value
 * leaves the result null.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.AbstractSimulationRemoteCommand;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IsSimulationStartedRmtCmd extends AbstractSimulationRemoteCommand {

	private static final Logger logger = LogManager.getLogger(IsSimulationStartedRmtCmd.class);
	
	/**
	 * Stays null until execute reads a value; a failed parse keeps whatever value it held before.
	 */
	private Integer returnValue = null;
	
	public IsSimulationStartedRmtCmd(Properties props) {
		super(props);
	}

	@Override
	public void execute() throws CommandExecutionException {
		
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		
		try {
			Element node = dispatcher.dispatch(this);
			if (node == null) {
				logger.warn("Command failed? Response is null");
			} else {
				String value = null;
				// An empty element has no first child, so that case is checked before reading its
				// value.
				Node child = node.getFirstChild();
				if (child != null) {
					value = child.getNodeValue();
				}
				if (value != null) {
					// Non-numeric text such as "abc" throws NumberFormatException, which the catch
					// below logs.
					returnValue = new Integer(value);
				} else {
					returnValue = null;
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			// Runs on every path, including the null-reply warning and parse failures.
			dispatcher.close();
		}

	}
	
	/**
	 * getResult
	 * 
	 * @return Integer - either null or precise value of integer retrieved from MNS
	 */
	public Integer getResult() {
		
		return returnValue;
	}
	
}
