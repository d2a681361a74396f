/*
 * Closes an archive database on behalf of the CloseArchiveDatabaseDirectable that is this
 * command's source. It reads the archive name from the source and runs a
 * CloseArchiveDatabaseRmtCmd configured from CloseArchiveDatabaseRmtCmd.properties. It then hands
 * the remote command's return value back to the source. Every failure is logged and none is thrown
 * to the caller.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.CloseArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CloseArchiveDatabaseMcrCmd extends AbstractCommand
{    
    private static final Logger cat = LogManager.getLogger(CloseArchiveDatabaseMcrCmd.class);
    
    CloseArchiveDatabaseMcrCmd()
    {
        super();
    }

    @Override
	public void execute() throws CommandExecutionException
    {
        try
        {
            // A source of any other type fails this cast. The outer catch logs the failure, and
            // the source gets no return value.
            CloseArchiveDatabaseDirectable obj = (CloseArchiveDatabaseDirectable)this.getSource();
            String archiveName = obj.getArchiveName();
            Properties props = new Properties();
            props.load(this.getClass().getResourceAsStream("CloseArchiveDatabaseRmtCmd.properties"));
            CloseArchiveDatabaseRmtCmd rmtCmd = new CloseArchiveDatabaseRmtCmd(props);
            rmtCmd.setArchiveName(archiveName);
            try
            {
                rmtCmd.processCommand();
            }
            catch (Exception e)
            {
                cat.error("remoteExecute Error:  " + e.getMessage());
            }
            // This runs even when processCommand failed, so the source can receive null.
            obj.setReturnValue(rmtCmd.getReturnValue());
        }
        catch (Exception e)
        {
            cat.error("Command Execution Error:  " + e.getMessage());
        }
    }
    
	@Override
	public String toString()
	{
		// Gives the text of Class.toString, for example "class
		// com.rennovio.metasys.command.CloseArchiveDatabaseMcrCmd".
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}
}
