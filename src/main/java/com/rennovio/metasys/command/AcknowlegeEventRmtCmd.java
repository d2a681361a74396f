/*
 * Acknowledges events remotely by their unique identifiers. Callers add identifiers with
 * addEventIdentifier and may attach signature and annotation headers. execute then marshals the
 * collected list to XML, dispatches it with those headers and parses the reply into the list that
 * getEventList returns. Identifiers must be added before execute, because the list is serialized
 * only there.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.EventListItem;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class AcknowlegeEventRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger= LogManager.getLogger(AcknowlegeEventRmtCmd.class);
    /**
     * Outgoing request list. Its item vector is created in the constructor so addEventIdentifier
     * can append without a null check.
     */
    private EventList eventlist= new EventList();
    /**
     * Reply list. It stays null until a response containing an fms_event_list element has been
     * parsed.
     */
    private EventList retEventList;

    /**
     * Both headers stay null unless set, and are passed to the dispatcher as they are.
     */
    private Signature sigHeader= null;
    private Annotation annHeader= null;

    /**
     * Acknowledge events command constructor
     */
    public AcknowlegeEventRmtCmd(Properties props)
    {
        super(props);
        eventlist.setEventList(new Vector<EventListItem>());
    }

    public void setSigHeader(Signature sigHeader)
    {
        this.sigHeader= sigHeader;
    }

    public void setAnnHeader(Annotation annHeader)
    {
        this.annHeader= annHeader;
    }

    public void execute() throws CommandExecutionException
    {
        // Convert the domain object into XML
        put("eventList", eventlist.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));

        // Create a dispatcher through the home and dispatch the event
        final Dispatcher dispatcher= DispatcherHome.getInstance().getDispatcher();

        try
        {
            final Element root= dispatcher.dispatch(this, sigHeader, annHeader);
            // An empty response ends execute quietly, so getEventList keeps its earlier value.
            if (root == null)
            {
                if (logger.isDebugEnabled())
                    logger.debug("No response info returned");
                return;
            }
            // The returned list is read only from the first fms_event_list element; if it is
            // missing, getEventList stays null.
            Element evntIDList= (Element) root.getElementsByTagName("fms_event_list").item(0);
            if (evntIDList != null)
            {
                retEventList= (EventList) BusinessObjectFactory.createBusinessObject(EventList.class, evntIDList);
            }
        }
        catch (CommandExecutionException csee)
        {
            logger.error(csee.getMessage());
            if(logger.isDebugEnabled()){
            	logger.debug("",csee);
            }
            throw csee;
        }
        catch (Exception exec)
        {
            logger.error(exec.getMessage(),exec);
			throw new CommandExecutionException(exec.toString());
        }
        finally
        {
            // The dispatcher is closed on every path, including the early return and both
            // rethrows.
            dispatcher.close();
        }
    }

    /**
     * Override the default implementation to specify a more applicable reply.
     * @return java.lang.String
     */
    public String toString()
    {
        int width= 100;
        StringBuffer sb= new StringBuffer(width);

        sb.append(this.getClass().toString());

        return sb.toString();
    }

    public void addEventIdentifier(String uid)
    {
        // Each identifier becomes one item, so duplicates are appended as separate items.
        EventListItem item= new EventListItem();
        item.setUniqueIdentifier(uid);

        eventlist.getEventList().add(item);
    }

    public void setReference(final String reference)
    {
        put("reference", reference);
    }

    public EventList getEventList()
    {
        return retEventList;
    }

}
