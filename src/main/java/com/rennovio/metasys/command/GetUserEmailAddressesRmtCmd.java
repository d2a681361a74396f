/*
 * Sends this command through the shared dispatcher and turns the whole reply element into a
 * GetUserEmailAddressesResult, unlike the sibling commands that parse only the first child. Any
 * failure is logged with its stack trace and rethrown as a CommandExecutionException, and the
 * dispatcher is closed either way.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.email.GetUserEmailAddressesResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * @description GetUserEmailAddressesRmtCmd fetches the user e-mail
 * addresses from the server.
 *
 */
public class GetUserEmailAddressesRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger(GetUserEmailAddressesRmtCmd.class.getName());
	
	/**
	 * Null until a successful execute.
	 */
	private GetUserEmailAddressesResult result;

	public GetUserEmailAddressesRmtCmd(Properties properties) {
		super(properties);
	}


	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try
		{
			Element elementResponse = dispatcher.dispatch(this);
			// Passes the whole reply element, not its first child, to the factory.
			result = (GetUserEmailAddressesResult)BusinessObjectFactory.createBusinessObject(GetUserEmailAddressesResult.class, elementResponse);

		}catch(Exception t) {
			logger.error(t.getMessage(),t);
			// The new exception carries only the message, so the original cause and stack survive
			// only in the log.
			throw new CommandExecutionException(t.getMessage());
		} finally 
		{
			// Runs on both the success and the rethrow path.
			dispatcher.close();
		}
	}


	/**
	 *  Gets the GetUserEmailAddressesResult object containing the data from the
	 *  call.
	 * @return Returns the result.
	 */
	public GetUserEmailAddressesResult getUserEmailAddresses() {
		return result;
	}
	
	/**
	 * Returns just the class description string.
	 */
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer(100);
		stringBuffer.append(this.getClass().toString());
		return stringBuffer.toString();
	}
}
