package com.rennovio.metasys.command;

import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.domain.objectview.ObjectViewList;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * This command saves a <code>MetasysNavView</code> detail.
 * @see SaveGroupDetailRmtCmd
 */
public class SaveNavViewDetailRmtCmd extends MVERemoteCommand
{
	private static final long serialVersionUID = 31;
	
	private static final String PROPERTY_PATH = "SaveNavViewDetailRmtCmd.properties";
	/**
	 * Resolved once, when the class initializes, and shared by every instance.
	 */
	private static final Properties DEFAULT_PROPERTIES = createDefaultProperties( SaveNavViewDetailRmtCmd.class, PROPERTY_PATH );

	private static final String OBJECT_VIEW_DETAIL_KEY = "objectViewDetail";

	private MetasysNavView view;
	/**
	 * Never reset, so a command reused after a successful save still reports true.
	 */
	private boolean successfulSave = false; 
	
	/**
	 * Creates a callable MVE command that saves a <code>MetasysNavView</code> detail using the default
	 * remote command properties.
	 * 
	 * @param data the shared mve data for storing the command's state
	 */
	private SaveNavViewDetailRmtCmd( MVEData data )
	{
		super( DEFAULT_PROPERTIES, data );
	}

	/**
	 * Creates a remote command from the given properties.
	 * 
	 * @param properties the properties describing this remote call
	 * @param data the data this remote command will use
	 */
	protected SaveNavViewDetailRmtCmd( Properties properties, MVEData data )
	{
		super( properties, data );
	}
	
	/**
	 * Creates a <code>SaveNavViewDetailRmtCmd</code> using the default settings.
	 * 
	 * @param data the mve data to operate on
	 * 
	 * @return a command instance populated with default settings
	 */
	public static SaveNavViewDetailRmtCmd createDefaultCommand( MVEData data )
	{
		return ( new SaveNavViewDetailRmtCmd( data ) );		
	}
	
	/**
	 * Saves <code>MetasysNavView</code> Details.
	 * This method also acts as an adapter class for exception handling and throws instances of
     * <code>RemoteException</code>.
	 * @throws RemoteException
	 */
	public void saveNavViewDetails() throws RemoteException
	{
		try
		{
			execute();
		}
		catch ( CommandExecutionException e )
		{
			// Covers dispatch failures and the mismatch raised in execute.
			throw new RemoteExecutionException( getErrorMessage(), e );
		}
	} // saveNavViewDetails

	/**
	 * Executes this MVE incarnation of SaveNavViewDetailRmtCmd.
	 * 
	 * @exception CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
	    final Element element = dispatch();
	    final ObjectView view = (ObjectView)BusinessObjectFactory.createBusinessObject( ObjectViewList.class,
	            ((Element)element.getElementsByTagName("ObjectView").item(0)) );
	    
		// Requires setNavView to have been called first. The returned view must equal the one
		// sent, otherwise an exception is thrown and successfulSave stays false.
		if ( ! this.view.equals(view) )
		{
			Object[] args = { this.view.getUniqueId(), view.getUniqueId() };
			MessageFormat formatter = new MessageFormat( LangStringResources.getString( "security.ui.navview.saveidmismatch" ) );
			throw new CommandExecutionException( formatter.format( args ) );
		}
		
		// Reached only when the returned view matches the one sent.
		successfulSave = true;
	} // execute

	/**
	 * Sets the <code>MetasysNavView</code> to save.
	 * 
	 * @param view the view to save
	 */
	public void setNavView( MetasysNavView view )
	{
		this.view = view;
		// The same object is kept locally and queued as the request parameter.
		put( OBJECT_VIEW_DETAIL_KEY, view );
	}

	/**
	 * @return True if the save was successful, false otherwise.
	 */
	public boolean getStatus()
	{
		return successfulSave;
	} // getStatus

} // class SaveNavViewDetailRmtCmd
