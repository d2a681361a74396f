/*
 * Holds an event result from one of two sources: a web-service Event and total set through the
 * setters, or an MMS TopEvent filled by decode and sent by encode; each getter prefers the
 * web-service data when an event is set.
 */
package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 	Event result class.
 * 
 */
public class EventResult extends AbstractBusinessObject implements Payload
{
    private static final Logger logger = LogManager.getLogger( EventResult.class );

    private long webServiceTotalEvents = 0;
    private Event webServiceEvent;

    private TopEvent mmsEvent = new TopEvent();
	
    /**
     * 	Sets the event.
     * 
     *  @param event the object event
     */
    public void setFmsEvent( Event event )
    {
            this.webServiceEvent = event;
    }

	
    /**
     * 	Returns the event.
     * 
     *  @return the event. If there is no object, returns null
     */
    public Event getFmsEvent()
    {
        // A web-service event set through setFmsEvent takes priority over the MMS event.
        if( webServiceEvent != null )
        {
                return this.webServiceEvent;
        }

        try
        {
            // A TopEvent that holds no event gives null, and so does a failed conversion.
            if( !mmsEvent.hasEvent() )
            {
                return null;
            }
            return this.mmsEvent.getEvent();

        }
        catch( NumberFormatException e )
        {
            logger.error( "Could not convert ImmutableEvent to Event.", e );
            return null;
        }
    }

    public void setTotalEvents( String total )
    {
            // A non-numeric string throws NumberFormatException here.
            this.webServiceTotalEvents = new Long( total );
    }

    public String getTotalEvents()
    {
            // Picks the same source as getFmsEvent.
            return webServiceEvent != null ? Long.toString( webServiceTotalEvents ) : Long
                            .toString( mmsEvent.getTotalEvents() );
    }

    @Override
    public byte[] encode()
    {
        return mmsEvent.encode();
    }

    @Override
    public void decode( byte[] data )
    {
        try
        {
            // If decoding fails, mmsEvent keeps its previous value because the assignment never
            // happens.
            mmsEvent = mmsEvent.decode( data );
        }
        catch( BACnetException e )
        {
            logger.error( "Unable to decode Top Event. " + e );
        }
    }
}
