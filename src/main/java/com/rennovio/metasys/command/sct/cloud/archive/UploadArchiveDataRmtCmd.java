/*
 * Dispatches a cloud archive upload request carrying a reference, a Base64 payload and a full
 * flag, and parses the text of the reply's first child as an integer return value. The value is
 * left unset when the reply is missing, has no text, or dispatch or parsing throws; on a fresh
 * command that leaves it null. The dispatcher is closed after every attempt.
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

public class UploadArchiveDataRmtCmd extends AbstractRemoteCommand
{

    private final static Logger logger = LogManager.getLogger(UploadArchiveDataRmtCmd.class.getName());

    /**
     * Null until execute parses a numeric reply.
     */
    private Integer returnValue = null;


    public UploadArchiveDataRmtCmd() 
    {
        super();
    }

    public UploadArchiveDataRmtCmd(Properties props)
    {
        super(props);
    }

    public void setReference(String reference)
    {
        put("reference", reference);
    }

    public void setPayload(String base64)
    {
        put("base64", base64);
    }

    public void setFull(Boolean full)
    {
        // full must not be null, because toString is called on it.
        put("full", full.toString());
    }

    public void execute() throws CommandExecutionException 
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
        
        try 
        {
            Node responseNode = disp.dispatch(this);

            if (responseNode == null)
            {
                logger.warn("Command failed? Response is null");
                return;
            }

            Node child = responseNode.getFirstChild();
            String childValue = null;

            if (child != null)
            {
                childValue = child.getNodeValue();
            }
            
            if (childValue != null)
            {
                // For example, child text of "0" gives 0, which the caller reports as success.
                // Non-numeric text throws a NumberFormatException that the catch below logs,
                // leaving returnValue as it was.
                returnValue = new Integer(childValue);
            }
            else
            {
                returnValue = null;
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // This runs on every path, including the early return for a null reply.
            disp.close();
        }
    }
    
 
    public Integer getReturnValue()
    {
        return returnValue;
    }
}
