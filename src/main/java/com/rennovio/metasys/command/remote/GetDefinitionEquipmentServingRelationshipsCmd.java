/*
 * Fetches an equipment definition with its serving relationships for a definition reference. The
 * setters store the reference and an integer options value as a string. execute dispatches the
 * command, takes the first definition element of the reply, and has BusinessObjectFactory build a
 * Definition from it for getResult. A null reply only logs a warning; other errors are logged and
 * swallowed, and the dispatcher is always closed.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.equipment.Definition;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetDefinitionEquipmentServingRelationshipsCmd
    extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetDefinitionEquipmentServingRelationshipsCmd.class);
    /**
     * Null until an execute builds one; a failed run keeps the earlier value.
     */
    private Definition definition;

    public GetDefinitionEquipmentServingRelationshipsCmd(Properties p)
    {
        super(p);
    }

    public void setDefinitionReference(String deviceRef)
    {
       put("reference", deviceRef);
    }

    public void setOptions(int options)
    {
        // Sent as decimal text, so 5 becomes "5".
        put("options", String.valueOf(options));
    }


    @Override
    public void execute()
        throws CommandExecutionException
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
        
        try
        {
            Element result = disp.dispatch(this);
            
            if(result == null)
            {
                logger.warn("Command failed? Response is null");                
            }
            else
            {
                // Only the first definition element in the reply is used.
                Element definitionElement = (Element)result.getElementsByTagName("definition").item(0);
                definition = (Definition)BusinessObjectFactory.createBusinessObject(Definition.class, definitionElement);
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }

    public Definition getResult() 
    {
        return definition;
    }
}
