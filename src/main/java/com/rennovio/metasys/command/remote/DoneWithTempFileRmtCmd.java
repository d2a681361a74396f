package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

/**
 * This class indicates to the agent that it is done with a temporary file.
 */
public class DoneWithTempFileRmtCmd extends AbstractRemoteCommand {
	
    /**
     * Constructor.
     *
     * @param	props	the properties for this remote command
     */
    DoneWithTempFileRmtCmd(Properties props) 
    {
		// Package-private, so only code in this package can build it.
		super(props);
	}
	
	/**
	 * Execute the remote command.
	 *
     * @throws	CommandExecutionException	when an error occurs dispatching 
     *										the command
	 */
	public void execute() throws CommandExecutionException 
	{	    
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try 
		{
			// The reply is ignored and exceptions are not caught; they pass to the caller after
			// the dispatcher is closed.
			dispatcher.dispatch(this);
		} 
		finally 
		{
		    dispatcher.close();
		}
	}

	/**
	 * Sets the filePath to be uploaded/downloaded to/from
	 *
	 * @param	filePath	the new filePath property value
	 */
	public void setFilePath(String filePath) {
	    put("sFilePath", filePath);
	}

	/**
	 * Sets the indication of whether the temp file was for reading or for writing
	 *
	 * @param	forWriting	Boolean where true => temp file was for writing, false => temp file was for readingw
	 */
	public void setForWriting(Boolean forWriting) {
	    // Throws NullPointerException for a null argument; the flag is sent as "true" or "false".
	    put("bForWriting", forWriting.toString());
	}

	/**
	 * Sets the indication of whether the original file on the agent should be deleted (if !forWriting)
	 *
	 * @param	deleteOriginal	Boolean where true => original file should be deleted, false => original file should be left alone
	 */
	public void setDeleteOriginal(Boolean deleteOriginal) {
	    // Only meaningful when forWriting is false; a null argument throws NullPointerException.
	    put("bDeleteOriginal", deleteOriginal.toString());
	}

	/**
	 * Sets the session ID of this session
	 *
	 * @param	sessionID	the session ID of this session 
	 */
	public void setSessionID(String sessionID) {
	    put("sSessionID", sessionID);
	}

}
