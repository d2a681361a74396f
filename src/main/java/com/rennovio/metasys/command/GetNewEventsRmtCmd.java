/*
 * Remote command that polls for new events and converts them into DefaultAlarmEvent objects.
 * execute dispatches the command, finds the first result element in the response and maps it to an
 * EventListResult. getEventList then builds one DefaultAlarmEvent per domain Event. Failures in
 * execute are not thrown, so a failed or empty poll shows up to callers only as an empty
 * collection from getEventList.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.event.Event;
import com.rennovio.domain.event.EventListResult;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.ui.component.header.DefaultAlarmEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 *	Remote command to retrive the new events
 */
public class GetNewEventsRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger ( GetNewEventsRmtCmd.class.getName() );

	private EventListResult eventList = null;
	
	private GetNewEventsRmtCmd() {}

	public  GetNewEventsRmtCmd ( Properties props ) {
		super(props);
	}

	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try  {
		
			// Cleared first so that a poll which returns nothing, or fails, does not hand the
			// previous poll's events out again.
			eventList = null;
			// call the dispatcher and get the response
			Element element = dispatcher.dispatch( this);
			if ( element == null )
			{
				if (logger.isDebugEnabled() )
				{
					logger.debug("No alarm/event returned");
				}
				return;
			}
			
			// Only the first result element is mapped; with none present, eventList stays null.
			Element result = (Element) element.getElementsByTagName("result").item(0);
			if ( result != null )
			{
				eventList = (EventListResult) BusinessObjectFactory.createBusinessObject(EventListResult.class, result );

				// A null from the factory is only logged as a warning; getEventList then returns
				// an empty list.
				if ( eventList == null )
				{
					logger.warn("Could not convert xml to com.rennovio.domain.event.EventListResult");
				}
			}
		}
		catch(CommandExecutionException cee)
		{}
		catch(Exception e){
			// Logged with the stack trace and not rethrown; eventList stays null unless mapping
			// had already finished.
			logger.error( e.getMessage(),e );	
		} finally {
			dispatcher.close();
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(this.getClass().toString());
		return sb.toString();
	}
		
	public void setReference(String reference){ put("reference",reference); }
	
	/**
	 * This returns an empty collection if execute left eventList null. Each domain Event becomes a
	 * new DefaultAlarmEvent, in the same order.
	 */
	public Collection getEventList() {
		if ( eventList == null )
		{
			// A fresh empty Vector each time and never null, so callers can iterate without a null
			// check.
			return new Vector();
		}
		// convert the domain events into DefaultAlarmEvent objects for event consumers
		Vector returnList = new Vector(eventList.getEventList().size());
		
		DefaultAlarmEvent alarmEvent = null;
		for(Iterator i = eventList.getEventList().iterator(); i.hasNext();)
		{
			// A new object is made per event, so every entry of the returned list is a distinct
			// instance filled from its own Event.
			alarmEvent = new DefaultAlarmEvent();
			DomainObjectUtilities.setAlarmEventDetails(alarmEvent, ((Event)i.next()));
			returnList.add(alarmEvent);
		}
		return returnList;
	}
}
