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
 * Remote command that asks whether the referenced device has the given capability; the answer is
 * read as an integer status from the response.
 */
public class HasCapabilityByReferenceRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager
			.getLogger(HasCapabilityByReferenceRmtCmd.class.getName());

	/**
	 * Starts at 2, so hasCapability() reports false until a response carrying 0 has been parsed; a
	 * null response or any failure leaves it unchanged.
	 */
	private int result = 2;

	/**
	 * Create a new command and pass in the properties object.
	 * 
	 * @param properties
	 *            containing the necessary properties.
	 */

	public HasCapabilityByReferenceRmtCmd(Properties properties) {
		super(properties);
	}

	/**
	 * Set the device reference.
	 * 
	 * @param reference
	 *            of device you want to command.
	 */

	public void setReference(String reference) {
		put("reference", reference);
	}

	/**
	 * Set the capability.
	 * 
	 * @param capability
	 *            that needs to be checked
	 */

	public void setCapability(String capability) {
		put("capability", capability);
	}

	@Override
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {
			Element dom = dispatcher.dispatch(this);
			if (dom == null) {
				logger.warn("Command failed? Response is null");
			} else {
				// Only the first child's text is parsed; a missing child or non-numeric text
				// throws, is logged below and keeps the previous result.
				result = Integer.parseInt(dom.getFirstChild().getNodeValue());

			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			dispatcher.close();
		}
	}

	/**
	 *
	 * @return true/false after checking for Capability
	 */
	public boolean hasCapability() {
		// Only a status of exactly 0 counts as having the capability; every other code means no.
		return (result == 0);
	}
}
