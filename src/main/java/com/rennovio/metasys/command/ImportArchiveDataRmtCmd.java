/*
 * Command sent through the remote dispatcher: the setters store reference, import name and full
 * flag as string entries, execute dispatches the command and parses the response's first child
 * text as an Integer, and getReturnValue exposes it. Callers set the parameters, run
 * processCommand, then read the result. main instead loads the bundled properties and runs the
 * command with no parameters under a default log configuration.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Node;

public class ImportArchiveDataRmtCmd extends AbstractRemoteCommand {

	private final static Logger logger =
	LogManager.getLogger(ImportArchiveDataRmtCmd.class.getName());
	
    /**
     * Left unchanged when the response is null, dispatch throws, or the response text does not
     * parse.
     */
    private Integer returnValue = null;   // initialize  
	
	public ImportArchiveDataRmtCmd() {

	}

	public ImportArchiveDataRmtCmd( Properties props ) {

		super(props);
	}


	public static final void main(String[] args) {

		Configurator.initialize(new DefaultConfiguration());

		ImportArchiveDataRmtCmd cmd = null;

		try {
			Properties props = new Properties();

			props.load(new ImportArchiveDataRmtCmd().getClass()
				.getResourceAsStream("ImportArchiveDataRmtCmd.properties")
			);

			cmd = new ImportArchiveDataRmtCmd(props);

			if (cmd != null) cmd.processCommand();

			cmd = null;	

		} catch (Exception e) {
			cmd = null;  // clean up and return
		}
	}

	public void setReference (String reference ) {
		put("reference", reference );
	}

	public void setImportName(String importName ) {
		put("importName", importName );
	}
	
	public void setFull(Boolean full ) {
		// full must be non-null; its toString gives the stored value, e.g. Boolean.TRUE is stored
		// as "true".
		put("full", full.toString());
	}
	
	public void execute()
			throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Node rc = dispatcher.dispatch(this);
				
			if (rc == null) {
				logger.warn("Command failed? Response is null");
			} else {
				
				// A response whose first child is the text "4" yields returnValue 4; non-numeric
				// text throws NumberFormatException, which is logged below.
				rc = rc.getFirstChild();

				String ret = null;

				if ( rc != null ) {
					ret = rc.getNodeValue();
				}
				
				if ( ret != null)
					returnValue = new Integer(ret);
				else
					returnValue = null;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			// In finally, so the dispatcher is closed after a failed dispatch as well.
			dispatcher.close();
		}
	}

	public Integer getReturnValue() {
		return returnValue;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		
		buf.append(this.getClass().toString());
		return buf.toString();
	}
}
