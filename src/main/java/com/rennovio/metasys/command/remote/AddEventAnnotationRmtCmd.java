/*
 * Builds a remote request that adds an annotation to events and reads back the resulting event
 * list. Callers set the reference, text and event list as named request values through put, then
 * execute sends the command through the shared dispatcher and turns the reply into an EventList
 * for getEventList. Errors in execute are logged, not thrown, so after a failed call the getter
 * still returns null or the list from an earlier run.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.event.EventList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class AddEventAnnotationRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(AddEventAnnotationRmtCmd.class);
	/**
	 * Holds the parsed event list; null until an execute succeeds.
	 */
	private EventList messageList;

	public AddEventAnnotationRmtCmd(Properties properties) {
		super(properties);
	}

	public void setReference(String reference) {
		// A null reference is not added to the request.
		if (reference == null) {
			return;
		}
		put("reference", reference);
	}
 
	public void setEventList(EventList list) {
		// put the XML out
		if (list == null) {
			// A null list is sent as an empty eventList value rather than left out.
			put("eventList", "");
		} else {
			// Marshalled to XML under the event-and-audit namespace string.
			put("eventList", list.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
		}
	}
	
	public void setText(String text) {
		if (text == null) {
			return;
		}
		put("text", text);
	}
	
	public EventList getEventList() {
		return messageList;
	}

	/**
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			// if network exception then will be caught in this block
			Element result = dispatcher.dispatch(this);

			// The reply is read by position, not by tag name: the first child of the first child.
			// If that node is missing or is not an Element, the exception raised is caught and
			// logged below.
			Element msgList = (Element) result.getFirstChild().getFirstChild();
			messageList = (EventList) BusinessObjectFactory.createBusinessObject(EventList.class,
																						msgList);
		} catch (Exception e) {
			// Failures, including a null reply, are logged and swallowed here.
			logger.error(e.getMessage(),e);
		} finally {
			// The dispatcher is closed on every path.
			dispatcher.close();
		}
	}
	
	/**
	 * Manual check: sends a sample site reference, an empty list and short text, and logs the
	 * returned list.
	 */
	public static void main(String args[]) {
		try {
			EventList list = EventRepositoryUserInterfaceWS.addAnnotation("site:demo", new EventList(), "wow");
			logger.debug("out: "+list);
		} catch (Exception e) {
			logger.error("test error",e);
		}
	}
}
