package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.RetrieveExportNamesDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class used by MacroCommand to request ExportNames from Remote Command
 * and set them in the source.
 */
public class RetrieveExportNamesMcrCmd extends AbstractCommand
{
    private final static Logger cat = LogManager.getLogger( RetrieveExportNamesMcrCmd.class );
	
	RetrieveExportNamesMcrCmd()
	{
		super();
	} // constructor
	
	/**
	 * Command method. Calls the remote command to read the export directories.
	 *  
	 * @exception CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
		try
		{
			// The source must implement RetrieveExportNamesDirectable, otherwise the cast throws
			// and the outer catch logs it.
			RetrieveExportNamesDirectable retrieveExportNamesDirectable = (RetrieveExportNamesDirectable) getSource();
			RetrieveExportNamesRmtCmd remoteCommand; 
			Properties workingProps = null;
			
			workingProps = new Properties();
			// Resolved relative to this class's package, which is shared with
			// RetrieveExportNamesRmtCmd.
			workingProps.load( getClass().getResourceAsStream( "RetrieveExportNamesRmtCmd.properties" ) );
		
			remoteCommand = new RetrieveExportNamesRmtCmd( workingProps );
			try {
				// A failure here is only logged, so the source below still receives a value,
				// possibly null.
				remoteCommand.processCommand();
			}
			catch (Exception ee){
				cat.error("remoteExecute Error:  " + ee.getMessage());
			}
			// Hands the remote result to the source even after a failed remote call.
			retrieveExportNamesDirectable.setReturnValue(remoteCommand.getReturnValue());
		}
	
		catch (Exception ce){
			// Logs only the message, without the stack trace, and does not rethrow.
			cat.error("Command Execution Error:  " + ce.getMessage());
		}
	} // execute
	
	/**
	 * Hook implementation
	 * 
	 * @return representation of this <code>RetrieveExportNamesMcrCmd</code>
	 */
	public String toString()
	{
		StringBuffer sb;
		
		sb = new StringBuffer(100);
		sb.append( getClass().toString() );
		
		return ( sb.toString() );
	} // toString

} // class RetrieveExportNamesMcrCmd
