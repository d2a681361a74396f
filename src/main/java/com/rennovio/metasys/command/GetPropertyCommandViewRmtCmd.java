/*
 * Remote command that fetches a command view as CommandViewData for the reference and property id
 * put under the keys in referenceKey and propertyKey. Callers set both values, run execute, then
 * read getResult. The result is kept only when the whole chain down to the command list is
 * present. Otherwise, and on any exception, it is set to null, and nothing is thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetPropertyCommandViewRmtCmd extends AbstractRemoteCommand
{
	   private static Logger logger = LogManager.getLogger(GetPropertyCommandViewRmtCmd.class.getName ());

       private CommandViewData result = null;
       
       // param keys
       public static final String referenceKey = "reference";
       public static final String propertyKey = "property";
       
       public GetPropertyCommandViewRmtCmd() { }
       public GetPropertyCommandViewRmtCmd(Properties lcProperties){ super(lcProperties); }
        
       public void execute() throws CommandExecutionException 
       {
           Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        
           try 
           {
               Element responseElement = dispatcher.dispatch( this);
               
               // A null response returns early and leaves result as it was, null on a new
               // instance.
               if(responseElement==null)
                   return;
               
               // the first child holds the command view data
               Element commandViewData = (Element)responseElement.getChildNodes().item(0);
               
    	       
               // The response's first child node, cast to Element, is mapped to CommandViewData.
               result      = (CommandViewData)BusinessObjectFactory.createBusinessObject(CommandViewData.class, commandViewData);                    
               // Any missing link among command list, command definitions and commands discards
               // the whole result, so a non-null result from execute always has a commands value.
               if ( result == null || result.getCommandList() == null || result.getCommandList().getCommandDefns() == null
            		   || result.getCommandList().getCommandDefns().getCommands() ==  null )
               {
                   result = null;
               }
           }
           catch (Exception e) 
           {
               // Failures are logged with their stack trace and reported to callers only as a null
               // result.
               logger.error("RmtCmdError", e);
               result = null;
           } 
           finally 
           {
               dispatcher.close();
           }
       }
       
       /**
        * The parameter name shadows the static key, so the class-qualified name is needed to use
        * the constant "reference" as the key.
        */
       public void setReference(String referenceKey)
       {
           put(GetPropertyCommandViewRmtCmd.referenceKey, referenceKey);
       }

       public void setPropertyId(String propId)
       {
            put(GetPropertyCommandViewRmtCmd.propertyKey, propId);
       } 
       
       public CommandViewData getResult()
       {
           return result;
       }
}
