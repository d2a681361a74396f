package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Remote command that snoozes all alarms.
 */
public class SnoozeAllRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(SnoozeAllRmtCmd.class);

	/**
	 * Per instance, so success reflects only this command's own call.
	 */
	private boolean isSuccessful = false;

	public SnoozeAllRmtCmd(Properties p) {
		super(p);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		buf.append("\nReturned:");
		buf.append(isSuccessful());

		return buf.toString();
	}

	/**
	 * A null reference removes the key so no stale reference is dispatched.
	 */
	public void setReference(String siteObjectRef) {
		if (siteObjectRef == null)
			this.remove("reference");
		else
			this.put("reference", siteObjectRef);
	}

	/**
	 * Asks the Dispatcher to execute this command remotely.
	 * 
	 * @throws CommandExecutionException
	 */
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {

			Element elem = dispatcher.dispatch(this);

			// A null response is only warned about; the next line then throws and the catch logs
			// and rethrows it.
			if (elem == null) {
				logger.warn("Command failed");
			}

			NodeList resultNodes = elem.getElementsByTagName("result");
			Element resultElem = (Element) resultNodes.item(0);

			if (resultElem != null)
				isSuccessful = true;
			else
				logger.warn("Unexpected Results");

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new CommandExecutionException(e.getMessage());
		} finally {
			// The dispatcher is closed on every path, including when the catch rethrows.
			dispatcher.close();
		}

	}

	/**
	 * Returns whether the snooze succeeded.
	 * 
	 * @return
	 */
	public boolean isSuccessful() {
		return isSuccessful;
	}

}
