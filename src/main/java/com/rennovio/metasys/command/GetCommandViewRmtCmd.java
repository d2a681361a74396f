/*
 * Requests the command view data for one reference from the remote dispatcher and parses it into a
 * CommandViewData. The command list's reference string is then parsed into a
 * FullyQualifiedReference and attached to every command's enumeration. Callers set the reference,
 * call execute, and then read getResult, which is null when loading failed.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetCommandViewRmtCmd extends AbstractRemoteCommand
{
    private static Logger logger = LogManager.getLogger(GetCommandViewRmtCmd.class.getName());

    /**
     * Key under which setReference stores the value; the failure log reads the same key back.
     */
    public static final String referenceKey = "reference";
    
    private CommandViewData result = null;

    /**
     * GetCommandViewRmtCmd default constructor
     * requires <code>setReference</code> before executing.
     */
    public GetCommandViewRmtCmd()
    {
    }

    /**
     * GetCommandViewRmtCmd constructor with properties.
     */
    public GetCommandViewRmtCmd(Properties context)
    {
        super(context);
    }

    /**
     * Executes command.
     */
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        Element response = null;

        try
        {
            response = dispatcher.dispatch(this);

            if (response == null)
            {
                // A null response returns early and leaves result unchanged.
                return;
            }

                // Only the first child node of the response is parsed, and it is cast to Element.
                Element commandListElement = (Element) response.getChildNodes().item(0);

                result = (CommandViewData) BusinessObjectFactory.createBusinessObject(CommandViewData.class, commandListElement);
              
                // A result that carries an error is kept as it is and returned to the caller
                // without the enum step.
                if (result != null && result.getError() != null) return;
                
                
                // A missing link anywhere in the chain down to the command list marks the data as
                // unusable by clearing result.
                if (result == null || result.getCommandList() == null || result.getCommandList().getCommandDefns() == null
                        || result.getCommandList().getCommandDefns().getCommands() == null)
                {
                    result = null;
                    
                }
                
                try
                {
                    // The reference string is parsed once, and that same reference object is then
                    // shared by every command that has an enum.
                    FullyQualifiedReference reference = FullyQualifiedReference.parse(result.getCommandList().getRef());
                    
                    for (Command command : result.getCommandList().getCommandDefns().getCommands())
                    {
                        // Commands without an enum are skipped.
                        if (command.getEnum() != null) command.getEnum().setReference(reference);
                    }
                    
                }
                catch (FullyQualifiedReferenceFormatException fe)
                {
                    // A malformed reference is only logged. The parsed result is kept, and its
                    // enums are left without a reference.
                    logger.info("Unable to parse reference " + result.getCommandList().getRef());
                } 
            
        }
        catch (Exception e)
        {
            // Any other failure is logged with the requested reference, and result is cleared so
            // that getResult returns null.
            logger.info("Unable to load CommandData for " + get(referenceKey)) ;
            result = null;
        }
        finally
        {
            if (dispatcher != null)
            {
                dispatcher.close();
            }
        }

    }

    /**
     * Sets reference that will be used in request.
     * 
     */
    public void setReference(String reference)
    {
        put(referenceKey, reference);
    }

    /**
     * Returns the resulting command for a given reference.
     * @return
     */
    public CommandViewData getResult()
    {
        return result;
    }

}
