package com.rennovio.metasys.command;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote Command that sends a save file request and returns the resulting
 * directory list.
 */
public class SaveFileRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger( SaveFileRmtCmd.class.getName() );
 
	/**
	 * Null until execute succeeds.
	 */
	private DirectoryList result;

	/**
	 * Constructor that accepts a Properties object which will be used
	 * for dispatching the command.  Implementation for AbstractRemoteCommand.
	 * 
	 * @param props the properties to use during dispatching
	 */
	public SaveFileRmtCmd( Properties props )
	{
		super( props );
	} // constructor

	/**
	 * Returns the result of getting the data.
	 * 
	 * @return the return result
	 */
	public DirectoryList getResult()
	{
		return ( result );
	} // getResult

	/**
	 * Sets the directory list to send.
	 * 
	 * @param dirList
	 *            the directory list
	 */
	public void setDirList( DirectoryList dirList )
	{
		// Key "dirList" is the parameter name the request is serialized under.
		put( "dirList", dirList );
	}

	/**
	 * Makes the request and reads the returned directory list.
	 * 
	 * @throws CommandExecutionException
	 *             if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
		Element el;
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try
		{
			// A null response makes the next line throw a NullPointerException. That is not a
			// CommandExecutionException, so it propagates without being logged here.
			el = dispatcher.dispatch( this );
			// Expects the first child of the response to be the element holding the directory
			// list.
			Element el1 = (Element)el.getFirstChild();
			
			result = (DirectoryList)BusinessObjectFactory.createBusinessObject( DirectoryList.class, el1 );
			ApacheSOAPDispatcher.LogToFile( "Post Serialization getFileList", false );
		} 
		catch ( CommandExecutionException ce )
		{
			logger.error( ce.getMessage(), ce );
			// Rethrown after logging, so callers see the failure, unlike the retrieve commands.
			throw ce;
		} 
		finally
		{
		    // Always closed, including when an exception propagates.
		    dispatcher.close();
		}
	} // execute

} // class SaveFileRmtCmd
