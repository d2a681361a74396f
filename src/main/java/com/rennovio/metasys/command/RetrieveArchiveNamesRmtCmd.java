package com.rennovio.metasys.command;

import com.rennovio.domain.retrieveArchiveNames.RetrieveArchiveNames;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

/**
 * Remote Command class that retrieves the archive names. Returns
 * RetrieveArchiveNames built from the server's response.
 */
public class RetrieveArchiveNamesRmtCmd extends AbstractRemoteCommand
{
    /**
     * Logger named by the class's full name, so its level can be set per class.
     */
    private static final Logger logger = LogManager.getLogger( RetrieveArchiveNamesRmtCmd.class.getName() );

	/**
	 * Stays null until execute gets a non-null response. A failed or null dispatch leaves it null,
	 * so callers of getReturnValue must handle null.
	 */
	private RetrieveArchiveNames returnValue = null;
	
	public RetrieveArchiveNamesRmtCmd() {
		super();
	} // constructor
	
	/**
	 * Constructor that accepts a Properties object which will be used
	 * for dispatching the command.  Implementation for AbstractRemoteCommand.
	 * 
	 * @param props the properties to use during dispatching
	 */
	public RetrieveArchiveNamesRmtCmd( Properties props )
	{
		super( props );
	} // constructor

	/**
	 * Command method.
	 * 
	 * @param args command arguments
	 */
	public final static void main( String[] args )
	{	
		// Log4j gets a default configuration before anything logs, because main runs outside the
		// normal client startup.
		Configurator.initialize( new DefaultConfiguration() );
		RetrieveArchiveNamesRmtCmd command;
		Properties workingProps = null;
		
		try
		{
			workingProps = new Properties();
			// The properties file is resolved relative to this class's package. If it is missing,
			// load fails and the catch below ends main without output.
			workingProps.load( (new RetrieveArchiveNamesRmtCmd()).getClass().
				getResourceAsStream( "RetrieveArchiveNamesRmtCmd.properties" ) );
			
			command = new RetrieveArchiveNamesRmtCmd( workingProps );
			// Any exception from loading or processing ends main silently.
			command.processCommand();
		}
		catch ( Exception ce )
		{}

	} // main
	
	/**
	 * Does nothing on the client.
	 * 
	 * @param request the archive name
	 */
	public void setArchiveName( String request )
	{
		//no op method for client
	} // setArchiveName
		
	/**
	 * Makes a soap request and returns the response. Response is in the form of
	 * RetrieveArchiveNames object.
	 * 
	 * @throws CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
		Element responseEl = null;
		// Obtained before the try so the finally block can always close it.
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try
		{
			responseEl = dispatcher.dispatch( this );
			if ( responseEl == null )
			{
				// if the command execution returns an empty response, then we had a failure.
				logger.warn( "Command failed? Response is null" );
			}
			else
			{
				// Only the first archiveNames element is used. If there is none, item(0) gives
				// null and that null is passed to the factory.
				responseEl = (Element)responseEl.getElementsByTagName( "archiveNames" ).item(0);
				returnValue = (RetrieveArchiveNames)BusinessObjectFactory.createBusinessObject(RetrieveArchiveNames.class, responseEl);
			}
		}
		catch ( Exception ce ) 
		{
			// Errors are logged, not rethrown, so the command completes with returnValue
			// unchanged.
			logger.error( ce.getMessage(), ce );
		}
		finally
		{
		    // Runs whether dispatch succeeded, returned null or threw.
		    dispatcher.close();
		}
	} // execute

	/**
	 * Returns the archive names.
	 * 
	 * @return RetrieveArchiveNames the archive names object
	 */
	public RetrieveArchiveNames getReturnValue()
	{
		return ( returnValue );
	} // getReturnValue

	/**
	 * Hook implementation. 
	 * 
	 * @return representation of this <code>RetrieveArchiveNamesRmtCmd</code>
	 */
	public String toString()
	{
		StringBuffer sb;
		
		sb = new StringBuffer(100);
		// Only the class name is reported, not any request or result state.
		sb.append( getClass().toString() );
		
		return ( sb.toString() );
	} // toString
	
} // class RetrieveArchiveNamesRmtCmd
