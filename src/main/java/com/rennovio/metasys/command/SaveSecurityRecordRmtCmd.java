package com.rennovio.metasys.command;

import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * This command saves an existing security record detail.
 */
public class SaveSecurityRecordRmtCmd extends MVERemoteCommand
{
	private static final long serialVersionUID = 31;
	private static final String PROPERTY_PATH = "savesecurityrecordrmtcmd.properties";
	/**
	 * Loaded once, when the class initializes. The file name is lower case, unlike the other
	 * commands.
	 */
	private static final Properties DEFAULT_PROPERTIES = 
	createDefaultProperties( SaveSecurityRecordRmtCmd.class, PROPERTY_PATH );

	private static final String OWNER_ID_KEY = "ownerId";
	private static final String SECURITY_RECORD_KEY = "securityRecord";
	private static final String OWNER_TYPE_KEY = "ownerType";
	
	/**
	 * Creates a callable MVE command that saves a security record using the default
	 * remote command properties.
	 * 
	 * @param data the shared mve data for storing the command's state
	 */
	private SaveSecurityRecordRmtCmd( MVEData data )
	{
		super( DEFAULT_PROPERTIES, data );
	}

	/**
	 * Creates a remote command from the given properties.
	 * 
	 * @param properties the properties describing this remote call
	 * @param data the data this remote command will use
	 */
	protected SaveSecurityRecordRmtCmd( Properties properties, MVEData data )
	{
		super( properties, data );
	}
	
	/**
	 * Creates a <code>SaveSecurityRecordRmtCmd</code> using the default settings.
	 * 
	 * @param data the mve data to operate on
	 * 
	 * @return a command instance populated with default settings
	 */
	public static SaveSecurityRecordRmtCmd createDefaultCommand( MVEData data )
	{
		return ( new SaveSecurityRecordRmtCmd( data ) );		
	}
	
	/**
	 * Public method that allows saving the security record.  This method also
	 * acts as an adapter class for exception handling and throws instances of
	 * RemoteException.
	 * 
	 * @throws RemoteException if an error occurs during execution
	 */
	public void saveSecurityRecord() throws RemoteException
	{
		try
		{
			execute();
		}
		catch ( CommandExecutionException e )
		{
			// The message comes from getErrorMessage, and the original exception is kept as the
			// cause.
			throw new RemoteExecutionException( getErrorMessage(), e );
		}
	} // saveSecurityRecord

	/**
	 * Sets the owner id
	 * 
	 * @param id the id whose security record is being saved
	 */
	public void setId( String id )
	{
		// Each setter only queues a parameter. Nothing is checked until the command is dispatched.
		put( OWNER_ID_KEY, id );
	}

	/**
	 * Set the security record to save.
	 * 
	 * @param record the security record to save
	 */
	public void setSecurityRecord( UserSecurityRecord record )
	{
		put( SECURITY_RECORD_KEY, record );
	} // setSecurityRecord
	
	/**
	 * Set the owner type
	 * 
	 * @param type the owner type
	 */
	public void setType( String type )
	{
		put( OWNER_TYPE_KEY, type );
	}

} // SaveSecurityRecordRmtCmd
