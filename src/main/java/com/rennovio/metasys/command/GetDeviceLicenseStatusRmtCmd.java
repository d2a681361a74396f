package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * This command retrieves device License Status.
 * 
 */
public class GetDeviceLicenseStatusRmtCmd extends AbstractRemoteCommand {
	private final static Logger logger = LogManager
			.getLogger(GetDeviceLicenseStatusRmtCmd.class.getName());

	/**
	 * Keeps its default of 3 unless a numeric status is parsed from the response.
	 */
	private int statusID = 3;

	/**
	 * GetDeviceLicenseStatusRmtCmd default constructor.
	 */
	public GetDeviceLicenseStatusRmtCmd() {
	}

	/**
	 * GetDeviceLicenseStatusRmtCmd constructor.
	 * 
	 * @param context
	 *            java.util.Properties
	 */
	public GetDeviceLicenseStatusRmtCmd(Properties context) {
		super(context);
	}

	/**
	 * Execute command.
	 * 
	 * @throws CommandExecutionException
	 */

	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {
			Element response = dispatcher.dispatch(this);

			if (response == null) {
				// This is not really an error. Downgrade to warning.
				logger.warn("Command failed? Response is null");
			} else {
				// The status is read as the text value of the first child; if that child is
				// missing, the resulting exception is caught and logged.
				String tempvalue = response.getFirstChild().getNodeValue();
				statusID = Integer.parseInt(tempvalue);
			}
		}// end try
		catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			dispatcher.close();
		}// end finally
	}

	// ---------------------------------------------------------------------------
	// Instance methods
	// --------------------------------------------------------------------------

	/**
	 * Get device License Status.
	 * 
	 * @return int the license status
	 */

	public int getDeviceLicenseStatus() {
		return statusID;
	}

	/**
	 * Returns the String representation of this object.
	 * 
	 * @return java.lang.String the String representation of this object.
	 */

	public java.lang.String toString() {
		StringBuffer stringBuffer = new StringBuffer(100);
		stringBuffer.append(this.getClass().toString());
		return stringBuffer.toString();
	}

}
