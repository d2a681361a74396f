/*
 * Sends a user view update for a reference through the shared dispatcher and keeps the integer the
 * server returns. Execute has no catch, so dispatch failures and unparsable replies reach the
 * caller. The finally block still closes the dispatcher.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote command to update a user view.
 */
public class UserViewUpdateRmtCmd extends AbstractRemoteCommand
{
    /** Standard Logger */
    private static final Logger logger = LogManager.getLogger(WriteFileXmlRmtCmd.class);
    /**
     * Is -1 until a non-null reply is parsed, and stays -1 when the reply is null.
     */
    private int response = -1;
    
    public UserViewUpdateRmtCmd( Properties cmdProps )
    {
        super( cmdProps );
    }
    
    /* (non-Javadoc)
     * @see com.rennovio.framework.command.remote.AbstractRemoteCommand#execute()
     */
    @Override
    public void execute( ) throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element elem = dispatcher.dispatch(this);
            
            if ( elem == null )
            {
                logger.warn("Response is null");
            }
            else
            {
                // A reply with no child throws NullPointerException, and non-numeric text throws
                // NumberFormatException. Both propagate and leave response as it was.
                response =  Integer.parseInt(elem.getFirstChild().getNodeValue());
            }
        }
        finally
        {
            dispatcher.close();
        }
    }
    
    public void setReference( String reference )
    {
        put( "reference", reference );
    }

    /**
     * Get the response of the user view write.
     * @return int
     */
    public int getResponse( )
    {
        return response;
    }
}
