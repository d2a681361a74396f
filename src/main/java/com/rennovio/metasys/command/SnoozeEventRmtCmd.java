package com.rennovio.metasys.command;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.EventListItem;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Remote command that snoozes the events whose identifiers were added through setEventIdentifier.
 */
public class SnoozeEventRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger(SnoozeEventRmtCmd.class);

	/**
	 * Per instance, as in SnoozeAllRmtCmd; it becomes true only when the response has a result
	 * element.
	 */
	private boolean isSuccessful = false;

	private EventList eventlist;

	public SnoozeEventRmtCmd(Properties p) {
		super(p);
		eventlist = new EventList();
		eventlist.setEventList(new Vector());
	}

	/**
	 * Each call appends one more event, so repeated calls snooze several events in one dispatch.
	 */
	public void setEventIdentifier(String e) {
		EventListItem eventListItem = new EventListItem();
		eventListItem.setUniqueIdentifier(e);
		eventlist.getEventList().add(eventListItem);
	}

	public void setReference(String r) {
		this.put("reference", r);
	}

	/**
	 * Returns whether the snooze succeeded.
	 * 
	 * @return
	 */
	public boolean isSuccessful() {
		return isSuccessful;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		buf.append("\nSnoozed top alarm.");
		buf.append(isSuccessful());
		return buf.toString();
	}

	/**
	 * Calls the Dispatcher to process the remote command.
	 */
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {

			// The event list is marshalled at execute time, so identifiers added earlier are all
			// included.
			this.put("eventList", eventlist
					.marshalBusinessObject("http://controls-vendor.example/MetasysIII/2002/1/EventAndAudit"));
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
			if (null != dispatcher)
				dispatcher.close();
		}

	}
}
