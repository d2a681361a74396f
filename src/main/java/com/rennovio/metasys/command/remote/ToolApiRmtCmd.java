/*
 * Sends a tool API call, built from a reference, a type and a data string, through the shared
 * dispatcher and keeps the first child of the reply as an element. The setters must run before
 * execute, because execute only sends what has been put. getRequest then returns the stored
 * element. Execute leaves it untouched when the reply is null or the call throws, since every
 * exception is logged and swallowed.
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
 * Remote command for the tool API.
 *
 */
public class ToolApiRmtCmd extends AbstractRemoteCommand 
{
    private static final Logger logger = LogManager.getLogger(ToolApiRmtCmd.class.getName());
    public final String paramReference = "reference";
    public final String paramType = "type";
    public final String paramData = "data";
	/**
	 * Holds the first child of the last non-null reply. It is null before any such reply arrives.
	 */
	private Element request = null;
    
	public ToolApiRmtCmd()
    {
	}
	
	/**
     * ToolApiRmtCmd
     *
     * @param cmdProps 
     */
    public ToolApiRmtCmd(Properties cmdProps) 
    {
    	super(cmdProps);
    }

    
    public void setReference(String reference)
    {
    	put(this.paramReference, reference);
    }
    
    public void setType(String type)
    {
    	put(this.paramType, type);
    }
    
    public void setData(String data)
    {
    	put(this.paramData, data);
    }
        
    /**
     * Returns the first child element of the response
     *
     * @return The response element
     */
    public Element getRequest() {
        return request;
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element response = dispatcher.dispatch(this);
            if ( response == null )
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
            	// A first child that is a text node throws ClassCastException, which the catch
            	// logs. A reply with no child sets request to null.
            	this.request = (Element)(response.getFirstChild());
            }            
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // Runs on every path, including after a logged exception, so the dispatcher is always
            // released.
            dispatcher.close();
        }        
    }
}
