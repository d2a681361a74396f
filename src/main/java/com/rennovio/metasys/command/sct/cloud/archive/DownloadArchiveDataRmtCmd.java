/*
 * Dispatches a cloud archive download request built from a reference, an export date-time and a
 * full flag, and keeps the text of the reply's first child node as the payload. returnValue starts
 * at 0 and becomes DEFAULT_ERROR_CODE when the reply is null or dispatch throws. The dispatcher is
 * closed after every attempt.
 */
package com.rennovio.metasys.command.sct.cloud.archive;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class DownloadArchiveDataRmtCmd extends AbstractRemoteCommand
{

    private final static Logger logger = LogManager.getLogger(DownloadArchiveDataRmtCmd.class.getName());

    private int returnValue = 0;
    private String payload;
    /**
     * The value recorded in returnValue on any failure; callers treat every non-zero value as a
     * failed export.
     */
    private final static int DEFAULT_ERROR_CODE = 1023;
    
    public DownloadArchiveDataRmtCmd(Properties props)
    {
        super(props);
    }

    public void setReference(String reference)
    {
        put("reference", reference);
    }

    public void setDatetime(String dateTime)
    {
        put("exportDateTime", dateTime);
    }

    public void setFull(Boolean full)
    {
        // full must not be null, because toString is called on it; it is stored as "true" or
        // "false".
        put("full", full.toString());
    }

    public void execute() throws CommandExecutionException 
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
        
        try 
        {
            Node responseNode = disp.dispatch(this);

            // A null response is logged and recorded as an error in returnValue.
            if (responseNode == null)
            {
                logger.warn("Command failed? Response is null");
                returnValue = DEFAULT_ERROR_CODE;
                return;
            }

            // A reply with no child leaves payload null while returnValue stays 0, so the caller
            // reports success with no payload.
            Node child = responseNode.getFirstChild();

            if (child != null)
            {
                payload = child.getNodeValue();
            }
        }
        catch (Exception e)
        {
            returnValue = DEFAULT_ERROR_CODE;
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // Closing in finally releases the dispatcher on every path, including the early return
            // for a null reply.
            disp.close();
        }
    }
    
 
    public int getReturnValue()
    {
        return returnValue;
    }
    
    public String getPayload()
    {
        return payload;
    }
}
