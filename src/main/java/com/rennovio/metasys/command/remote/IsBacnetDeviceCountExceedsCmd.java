package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote command whose response text is read as "true" or "false" to say whether a further BACnet
 * device is allowed.
 */
public class IsBacnetDeviceCountExceedsCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager
			.getLogger(IsBacnetDeviceCountExceedsCmd.class);

	/**
	 * Stays null if the dispatch fails, and isBACnetDeviceAllowed() then returns false.
	 */
	String fileData = null;

	/**
	 * Create a new command and pass in the properties object.
	 * 
	 * @param properties
	 *            containing the necessary properties.
	 */
	public IsBacnetDeviceCountExceedsCmd(Properties properties) {
		super(properties);
	}

	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {
			Element dom = dispatcher.dispatch(this);
			// A null response throws here; it is caught and logged, leaving fileData null.
			fileData = dom.getFirstChild().getNodeValue();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			dispatcher.close();
		}
	}

	/**
	 * Set the reference of the device to import the file.
	 * 
	 * @param reference
	 *            the network number of the device to import the file.
	 */
	public void setReference(String reference) {
		put("reference", reference);
	}

	/**
	 * Get the BACnet device count is allowed or no.
	 * 
	 * @return the BACnet device count is allowed or no.
	 */
	public boolean isBACnetDeviceAllowed() {
		// Any text other than "true" in any case, including null, gives false.
		return Boolean.parseBoolean(fileData);

	}

}
