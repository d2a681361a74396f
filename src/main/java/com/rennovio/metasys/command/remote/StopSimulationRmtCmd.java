/*
 * Sends a stop-simulation request through the shared dispatcher and keeps the integer the server
 * returns. Callers set the reference, call execute, then read getResult. Failures are logged
 * rather than thrown, so a null result can mean no reply, a reply with no text or a run that has
 * not happened yet.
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

public class StopSimulationRmtCmd extends AbstractSimulationRemoteCommand {
	
	private static final Logger logger  = LogManager.getLogger(StopSimulationRmtCmd.class);
	/**
	 * Stays null until a reply with text is parsed. A null reply or a thrown exception leaves the
	 * value from any earlier run in place.
	 */
	private Integer returnValue = null;
	
	public StopSimulationRmtCmd(Properties cmdProps) {
		super(cmdProps);
	}
	@Override
	public void execute() throws CommandExecutionException {
		
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		
		try {
			Element response = dispatcher.dispatch(this);
			
			// the response text, if any, is parsed as an integer result
			if (response == null) {
				logger.warn("Command failed? Response is null");
			} else {
				Node node = response.getFirstChild();

				String returnVal = null;
				if ( node != null ) {
					returnVal = node.getNodeValue();
				} 
				if (returnVal != null) {
					// Non-numeric text throws NumberFormatException here, which the catch below
					// logs.
					returnValue = new Integer(returnVal);
				} else {
					returnValue = null;
				}
			}  
			
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			
		} finally {
			dispatcher.close();
		}
	}
	public void setReference(String reference) {
		put("reference", reference);
	}
	public Integer getResult() {
		return returnValue;
	}
}
