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
 * Remote command that asks whether two devices, each given by id and version, belong to the same
 * product family.
 */
public class HasSameProductFamilyRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager
			.getLogger(HasSameProductFamilyRmtCmd.class.getName());

	/**
	 * Defaults to false, so a null response, a missing first child or any exception all read as
	 * "not the same family".
	 */
	private boolean result;

	/**
	 * Create a new command and pass in the properties object.
	 * 
	 * @param properties
	 *            containing the necessary properties.
	 */

	public HasSameProductFamilyRmtCmd(Properties properties) {
		super(properties);
	}

	/**
	 * 
	 * @param firstDeviceId
	 *            first device's id
	 */
	public void setFirstDeviceId(String firstDeviceId) {
		put("firstDeviceId", firstDeviceId);

	}

	/**
	 * 
	 * @param firstDeviceVersion
	 *            first device's version
	 */
	public void setFirstDeviceVersion(String firstDeviceVersion) {
		put("firstDeviceVersion", firstDeviceVersion);
	}

	/**
	 * 
	 * @param secondDeviceId
	 *            second device's id
	 */
	public void setSecondDeviceId(String secondDeviceId) {
		put("secondDeviceId", secondDeviceId);
	}

	/**
	 * 
	 * @param secondDeviceVersion
	 *            second device's version
	 */
	public void setSecondDeviceVersion(String secondDeviceVersion) {
		put("secondDeviceVersion", secondDeviceVersion);
	}

	@Override
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {
			Element dom = dispatcher.dispatch(this);
			if (dom == null) {
				logger.warn("Command failed? Response is null");
			} else {
				// Boolean.parseBoolean is true only for "true" in any case; any other text,
				// including null, gives false without throwing.
				result = Boolean.parseBoolean(dom.getFirstChild()
						.getNodeValue());
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			dispatcher.close();
		}
	}

	/**
	 * 
	 * @return boolean return true if both devices belong to same product family
	 */
	public boolean hasSameProductFamily() {
		return result;
	}

}
