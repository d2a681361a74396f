package com.rennovio.metasys.command.remote;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.GetEventsResponse;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class requests the events of an event list, waits for the response, parses it,
 * and keeps the returned events.
 *  
 */
public class GetEventsRmtCmd extends AbstractRemoteCommand {

	// logger related constructs
	private static final Logger logger = LogManager
			.getLogger(GetEventsRmtCmd.class);

	/**
	 * A raw list holding the returned events; it stays null if execute fails.
	 */
	private List eventMessage;

	GetEventsRmtCmd(Properties props) {
		super(props);

	}

	public void setReference(String reference) {
		// A null reference is not sent, so the parameter from any earlier call stays in place.
		if (reference == null)
			return;
		else
			put("reference", reference);
	}

	/**
	 * Sets the event list used to query the events for this reference.
	 */
	public void setEventList(EventList list) {
		if (list == null) {
			// A null list is sent as an empty string.
			put("eventList", "");
		} else {
			put("eventList", list.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
		}
	}

	
	public List getEventtMessage() {
		return eventMessage;
	}

	/**
	 * This is the main method of the class.
	 */
	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element responseElement = null;

			Element dataElement = dispatcher.dispatch(this);

			// A null response throws NullPointerException here; it is caught and logged below.
			NodeList nodeList = dataElement.getElementsByTagName("success");

			responseElement = (Element) nodeList.item(0);

			GetEventsResponse getEventsResponse = (GetEventsResponse) BusinessObjectFactory
					.createBusinessObject(
							GetEventsResponse.class, responseElement, true);
			ApacheSOAPDispatcher.LogToFile("Post Serialize GetEvents", false);
			eventMessage = getEventsResponse.getEvents();

		} catch (Exception e) {
			// Errors are logged and not rethrown, so getEventtMessage can return null.
			logger.error(e.getMessage(), e);
		} finally {
			dispatcher.close();
		}

	}

	/**
	 * Test method that requests the events of an updated event list
	 */

	public static void main(String[] argv) {
		try {

			EventList list = new EventList();
			List response = null;

			list = EventRepositoryUserInterfaceWS.updateEventList("site:sample",
					list);

			response = EventRepositoryUserInterfaceWS.getEvents("site:sample",
					list);

			logger.debug("list: " + response);

		} catch (Exception ex) {
			logger.error("test error", ex);
		}
	}
}
