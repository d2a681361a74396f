/*
 * Client-side wrapper that deletes an archive database through DeleteArchiveDatabaseRmtCmd. The
 * source object supplies the archive name and also receives the result. Execute loads the remote
 * command's properties from a resource beside this class, sets the name, runs the command, and
 * passes its Integer return value back to the source. Errors are logged and not rethrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.DeleteArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Delete Archive Database Macro Command
 */
public class DeleteArchiveDatabaseMcrCmd extends AbstractCommand
{
    private static final Logger cat = LogManager.getLogger(DeleteArchiveDatabaseMcrCmd.class);
    
    DeleteArchiveDatabaseMcrCmd()
    {            
    }

    public void execute() throws CommandExecutionException 
    {
        try 
        {
            DeleteArchiveDatabaseDirectable dadb = (DeleteArchiveDatabaseDirectable) getSource(); 
            String archiveName = dadb.getArchiveName();
            Properties props = new Properties();
            // A missing resource, or a source of another type, lands in the outer catch, and then
            // setReturnValue is never called.
            props.load( ((getClass()).
                getResourceAsStream("DeleteArchiveDatabaseRmtCmd.properties")));
            DeleteArchiveDatabaseRmtCmd cmd = new DeleteArchiveDatabaseRmtCmd(props);
            cmd.setArchiveName(archiveName);
            
            try
            {
                // A failure here is logged and does not skip the next step. The source still gets
                // a return value, which is null if the remote run set none.
                cmd.processCommand();
            }
            catch (Exception e)
            {
                cat.error("remoteExecute Error:  " + e.getMessage() );
            }
            
            dadb.setReturnValue(cmd.getReturnValue());
        }
        catch (Exception e)
        {
            cat.error("Command Execution Error:  " + e.getMessage() );
        }
    }  
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append(getClass().toString());
        return sb.toString();
    }
}
