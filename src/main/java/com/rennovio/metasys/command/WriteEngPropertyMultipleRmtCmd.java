/*
 * Sends an engineering view write through the remote dispatcher and turns the reply into a result
 * object. A caller stores the view data with setEngViewData, calls execute, and then reads
 * getResult. execute dispatches the command itself, takes the first engWritePropertyResult element
 * of the reply, and builds the result from it. The dispatcher is closed whether or not the
 * dispatch succeeds.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getengview.EngViewData;
import com.rennovio.domain.getengview.EngWritePropertyResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class WriteEngPropertyMultipleRmtCmd extends AbstractEngineeringRemoteCommand{
	private static final Logger logger = LogManager.getLogger(WriteEngPropertyMultipleRmtCmd.class.getName());
	private EngWritePropertyResult result;
	public WriteEngPropertyMultipleRmtCmd(Properties p_) {
		super(p_);
		
	}

	public void setEngViewData(EngViewData pEngView)
	{
		// The data goes under the key "data" through the inherited put, so it must be set before
		// execute dispatches this command.
		put("data", pEngView);
	}
		
	public EngWritePropertyResult getResult()
	{
		// Stays null until an execute call has completed without an exception.
		return (result);
	}
	
	@Override
	public void execute() throws CommandExecutionException
	{
	    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

	    try
	    {
	        Element response = dispatcher.dispatch(this);
	    
	        // Only the first matching element is used. item(0) yields null when the reply holds no
	        // such element.
	        Element responseElement = (Element)response.getElementsByTagName("engWritePropertyResult").item(0);
	        result = (EngWritePropertyResult)BusinessObjectFactory.createBusinessObject( EngWritePropertyResult.class, responseElement );

            if(logger.isDebugEnabled()){
            	logger.debug("Response element: " + response);
            	logger.debug("DATA = " + result);
            }
	    }
		catch (CommandExecutionException cee)
		{
             logger.error(cee.getMessage(), cee);
			throw cee;
		}
	    finally
	    {
	        // Runs on success and on failure, so each execute closes the dispatcher it obtained.
	        dispatcher.close();
	    }
	}

}
