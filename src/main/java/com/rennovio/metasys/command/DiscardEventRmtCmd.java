/*
 * Sends a discard request for one or more events and keeps the event list the server returns.
 * Callers add identifiers with addEventIdentifier, then set the reference and the optional
 * signature and annotation headers. execute marshals the accumulated list into the request,
 * dispatches it with both headers, and reads the first fms_event_list element of the reply into
 * eventResults. The dispatcher is closed in a finally block whether or not dispatch fails.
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

public class DiscardEventRmtCmd extends AbstractRemoteCommand 
{
	private static final Logger logger = LogManager.getLogger(DiscardEventRmtCmd.class);

    /**
     * Accumulates identifiers across addEventIdentifier calls. execute does not clear it, so a
     * second execute sends the same identifiers again.
     */
    private EventList eventlist = new EventList();
	/**
	 * Null unless the most recent execute found an fms_event_list element in the reply.
	 */
	private EventList eventResults = null;
	private Signature sigHeader = null;
	private Annotation annHeader = null;
	
	public DiscardEventRmtCmd( Properties props ) 
	{
		super(props);
		// The inner vector is created here so that addEventIdentifier can append to it without a
		// null check.
		this.eventlist.setEventList(new Vector<EventListItem>());
	}

	/**
	 * @param signature
	 */
	public void setSigHeader(Signature signature)
	{
		this.sigHeader = signature;
	}

	/**
	 * @param annotation
	 */
	public void setAnnHeader(Annotation annotation)
	{
		this.annHeader = annotation;
	}
		
	public void addEventIdentifier( String identifier )
	{
        EventListItem eventListItem = new EventListItem();
        eventListItem.setUniqueIdentifier (identifier);
		eventlist.getEventList().add( eventListItem );

	}
	
	public void setReference(String reference)
	{
		put("reference", reference);
	}

	public EventList getEventResults() 
	{
		return this.eventResults;
	}

    /**
     * Marshals the event list with its namespace, dispatches the request and
     * parses the returned event list.
     */
    public void execute() throws CommandExecutionException 
	{	
		// Cleared first, so a reply without an event list, or a failed dispatch, leaves null
		// rather than an earlier result.
		this.eventResults = null;

		// marshall the entity request
		put( "eventList", this.eventlist.marshalBusinessObject( "http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit" ));

		// dispatch the request
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try
		{
			// Either header may be null when its setter was never called.
			Element response = dispatcher.dispatch( this, this.sigHeader, this.annHeader );
			if( response == null )
			{
				// A null response is only logged at debug level, and eventResults stays null.
				if( logger.isDebugEnabled() )
				{
					logger.debug("No response info returned");
				}
			}
			else
			{
				// The event list entity will be in a known location in this response so we do not need to pass it through any utilities
				Element eventListElem = (Element)response.getElementsByTagName( "fms_event_list" ).item(0);
				// item(0) returns null when the reply has no such element, and then eventResults
				// stays null.
				if( eventListElem != null )
				{
					this.eventResults = (EventList)BusinessObjectFactory.createBusinessObject( EventList.class, eventListElem );
				}
            }
		}
		finally
		{
            dispatcher.close();
        }
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(100);
		sb.append( this.getClass().toString() );
		return sb.toString();
	}

}
