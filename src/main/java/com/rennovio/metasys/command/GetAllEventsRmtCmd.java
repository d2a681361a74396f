/*
 * Fetches the alarm and event records for a reference through the remote dispatcher and converts
 * them into UI alarm event objects. execute stores the parsed EventListResult in a field, and
 * getEventList later maps each Event into a DefaultAlarmEvent. execute must run first, or
 * getEventList returns an empty collection. Failures are logged or ignored rather than rethrown,
 * which leaves the stored list null.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * @attribute 'reference' is required.
 * 
 */

public class GetAllEventsRmtCmd extends AbstractRemoteCommand {
    private final static Logger logger = LogManager.getLogger(GetAllEventsRmtCmd.class.getName());
    private EventListResult eventList = null;

    private GetAllEventsRmtCmd() { }

    public GetAllEventsRmtCmd(Properties context) {
        super(context);
    }

    public void execute() throws CommandExecutionException {

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            // Cleared before dispatch so that a repeated execute getting no usable response does
            // not expose the previous run's events.
            eventList = null;
            Element response = dispatcher.dispatch(this);

            if (response == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No alarm/event returned");
                }
                return;
            }

            // Only the first element named "result" is parsed. If there is none, item(0) yields
            // null and the method returns with the list still null.
            Element eventElement = (Element) response.getElementsByTagName("result").item(0);

            if (eventElement == null) return;

            eventList = (EventListResult) BusinessObjectFactory.createBusinessObject(EventListResult.class, eventElement);

            if (eventList == null) {
                logger.warn("Could not convert xml to com.rennovio.domain.event.EventListResult");
            }
        } catch (CommandExecutionException e) {
            // ignored; the event list stays empty
        } catch (Exception e) {
            // Other failures are logged but not rethrown, so callers only see an empty event
            // collection.
            logger.error(e.getMessage(), e);
        } finally {
            // Runs on every path, including both early returns, so the dispatcher is closed once
            // per execute.
            dispatcher.close();
        }
    }

    @Override
    public String toString() {
        // getClass().toString() yields "class " followed by the fully qualified class name.
        StringBuffer sb = new StringBuffer(100);
        sb.append(getClass().toString());
        return sb.toString();
    }

    public void setReference(String reference) {
        put("reference", reference);
    }

    public Collection getEventList() {
        Collection swingEvents = null;
        // When results exist, returns a Vector sized to the event count. Otherwise it returns an
        // empty ArrayList, so callers never receive null.
        if (eventList != null) {
            swingEvents = new Vector(eventList.getEventList().size());
            DefaultAlarmEvent swingEvent = null;
            Event event;
            Iterator iter = eventList.getEventList().iterator();
            while (iter.hasNext()) {
                swingEvent = new DefaultAlarmEvent();
                event = (Event) iter.next();
                // Copies the domain event's details into the freshly created UI event before it is
                // added.
                DomainObjectUtilities.setAlarmEventDetails(swingEvent, event);
                swingEvents.add(swingEvent);
            }
        } else {
            swingEvents = new ArrayList(0);
        }

        return swingEvents;
    }
}
