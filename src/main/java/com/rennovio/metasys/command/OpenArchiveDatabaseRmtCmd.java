/*
 * Sends an open-archive request through the shared dispatcher and keeps the integer carried in the
 * reply. The archive name is not held on the command but in MetasysProperties, so setArchiveName
 * has to run before the request does. getReturnValue then reports the parsed result, or null when
 * no reply text came back.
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

public class OpenArchiveDatabaseRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(OpenArchiveDatabaseRmtCmd.class.getName());
            

    private Integer returnValue = null;
    
	public OpenArchiveDatabaseRmtCmd() {
	}
	public OpenArchiveDatabaseRmtCmd(Properties p) {
		super(p);
	}
	/**
	 * Standalone entry point: loads the same properties resource and runs the command with
	 * whatever archive name MetasysProperties already holds.
	 */
	public static final void main(String[] args) {
	   	Configurator.initialize(new DefaultConfiguration());
		OpenArchiveDatabaseRmtCmd cmd = null;
		try {
			Properties p = new Properties();
			p.load(new OpenArchiveDatabaseRmtCmd().getClass().getResourceAsStream("OpenArchiveDatabaseRmtCmd.properties"));
			cmd = new OpenArchiveDatabaseRmtCmd(p);
			cmd.processCommand();
			} catch (Exception e) {		
		}
	}
	
 	public void setArchiveName(String name) {
        // A null name leaves the previously stored archive name in place.
        if (name != null) {
	        MetasysProperties.getArchiveName();
            MetasysProperties.setArchiveName(name);
        }
    }
	public void execute() 
		throws CommandExecutionException 		
	{		
	    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
	    try {
	       Node returnNode = dispatcher.dispatch(this);
	       if (returnNode == null) {
		        logger.warn("Command failed? Response is null");
	           return;
	       }
	       Node value = null;
		   // The reply node's first child holds the result text; a reply with no child leaves the
		   // value null.
		   value = returnNode.getFirstChild();
		   String stringReturnValue = null;
		   if (value != null) {
			   stringReturnValue = value.getNodeValue();
		   }
		   //return value can be null or valid Integer
		   if(stringReturnValue != null)
			   returnValue = new Integer(stringReturnValue); 
		   else
			   returnValue = null;

		   
	     }
	     catch (Exception e) {
	    	// A non-numeric reply makes the Integer conversion throw and ends up here, and
	    	// returnValue keeps its earlier value.
	    	logger.error("Error opening archive. " + e.getMessage());
	    }
	    finally {
	        // Placed in finally so the dispatcher is closed after the early return on a null reply
	        // and after errors as well.
	        dispatcher.close();
	    }
	}
	public Integer getReturnValue(){
		return returnValue;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer(100);		
		buf.append(this.getClass().toString());
		return buf.toString();
	}
	

	
}
