package com.rennovio.metasys.command;

import com.rennovio.domain.retrieveExportNames.RetrieveExportNames;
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
 * Remote Command class that retrieves the export names. Returns
 * RetrieveExportNames built from the server's response.
 */
public class RetrieveExportNamesRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger( RetrieveExportNamesRmtCmd.class.getName() );
	
	/**
	 * Stays null until a non-null response is parsed, and also stays null on any failure.
	 */
	private RetrieveExportNames returnValue = null;

	public RetrieveExportNamesRmtCmd() {
		super();
	} // constructor
	
	/**
	 * Constructor that accepts a Properties object which will be used
	 * for dispatching the command.  Implementation for AbstractRemoteCommand.
	 * 
	 * @param props the properties to use during dispatching
	 */
	public RetrieveExportNamesRmtCmd( Properties props )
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
		// Log4j needs a configuration before this standalone entry point logs anything.
		Configurator.initialize( new DefaultConfiguration() );
		RetrieveExportNamesRmtCmd command;
		Properties workingProps = null;
		
		try
		{
			workingProps = new Properties();
			// If the properties resource is missing, load fails and the empty catch ends main
			// silently.
			workingProps.load( (new RetrieveExportNamesRmtCmd()).getClass().
				getResourceAsStream( "RetrieveExportNamesRmtCmd.properties" ) );
			
			command = new RetrieveExportNamesRmtCmd( workingProps );
			command.processCommand();
		}
		catch ( Exception ce )
		{}

	} // main
	
	/**
	 * Makes a soap request and returns the response. Response is in the form of
	 * RetrieveExportNames object.
	 * 
	 * @throws CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
		Element responseEl = null;
		// Taken outside the try so that finally can always close it.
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
				// Only the first exports element is read. If it is absent, null is handed to the
				// factory.
				responseEl = (Element)responseEl.getElementsByTagName( "exports" ).item(0);
				returnValue = (RetrieveExportNames)BusinessObjectFactory.createBusinessObject(RetrieveExportNames.class, responseEl);
			}
		}
		catch ( Exception ce ) 
		{
			// Logged and swallowed, so a caller sees only a null return value.
			logger.error( ce.getMessage(), ce );
		}
		finally
		{
		    // Closed on success, on a null response and on an exception.
		    dispatcher.close();
		}
	} // execute

	/**
	 * Returns the export names.
	 * 
	 * @return RetrieveExportNames the export names object
	 */
	public RetrieveExportNames getReturnValue()
	{
		return ( returnValue );
	} // getReturnValue

	/**
	 * Hook implementation. 
	 * 
	 * @return representation of this <code>RetrieveExportNamesRmtCmd</code>
	 */
	public String toString()
	{
		StringBuffer sb;
		
		sb = new StringBuffer(100);
		sb.append( getClass().toString() );
		
		return ( sb.toString() );
	} // toString
	
} // class RetrieveExportNamesRmtCmd
