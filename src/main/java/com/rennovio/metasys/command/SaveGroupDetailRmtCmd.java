package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * This command saves an existing group detail, or creates a new one if the given
 * group's id is set to -1.
 */
public class SaveGroupDetailRmtCmd extends MVERemoteCommand
{
	private static final long serialVersionUID = 31;
	private static final String PROPERTY_PATH = "SaveGroupDetailRmtCmd.properties";
	/**
	 * Loaded once, when the class initializes, and shared by every instance.
	 */
	private static final Properties DEFAULT_PROPERTIES = 
	createDefaultProperties( SaveGroupDetailRmtCmd.class, PROPERTY_PATH );

	private static final String GROUP_DETAILS_KEY = "groupDetails";
	private static final String COPY_OF_GROUP_ID = "copyOfGroupId";

	/**
	 * Kept so execute can compare against or write back the id the server returns.
	 */
	private SecurityGroupModel group;  
	
	/**
	 * Creates a callable MVE command that saves a group detail using the default
	 * remote command properties.
	 * 
	 * @param data the shared mve data for storing the command's state
	 */
	private SaveGroupDetailRmtCmd( MVEData data )
	{
		super( DEFAULT_PROPERTIES, data );
	}
	
	/**
	 * Creates a <code>SaveGroupDetailRmtCmd</code> using the default settings.
	 * 
	 * @param data the mve data to operate on
	 * 
	 * @return a command instance populated with default settings
	 */
	public static SaveGroupDetailRmtCmd createDefaultCommand( MVEData data )
	{
		return ( new SaveGroupDetailRmtCmd( data ) );		
	}
	
	/**
	 * Public method that allows saving the group details.  This method also
	 * acts as an adapter class for exception handling and throws instances of
	 * RemoteException.
	 * 
	 * @throws RemoteException if an error occurs during execution
	 */
	public void saveGroup() throws RemoteException
	{
		try
		{
			execute();
		}
		catch ( CommandExecutionException e )
		{
			// Every CommandExecutionException is converted, including the id mismatch raised in
			// execute.
			throw new RemoteExecutionException( getErrorMessage(), e );
		}
	} // saveGroup

	/**
	 * Executes this MVE incarnation of SaveGroupDetailRmtCmd.
	 * 
	 * @exception CommandExecutionException if an error occurs
	 */
	public void execute() throws CommandExecutionException
	{
		Element element = dispatch();
		// The text of the response's first child is taken as the group id the server saved.
		String id = element.getFirstChild().getNodeValue();

		// "-1" marks a new group. The id the server assigned is copied into the model.
		if ( "-1".equals( group.getId() ) )
		{
			//after a successful save, set the group id
			group.setId( id );
		}
		else if ( !id.equals( group.getId() ) )
		{
			Object[] args = { group.getId(), id };
			MessageFormat formatter = new MessageFormat( LangStringResources.getString( "security.ui.role.saveidmismatch" ) );
			throw new CommandExecutionException( formatter.format( args ) );
		}
	} // execute

	/**
	 * Sets the group to save.
	 * 
	 * @param group the group to save
	 */
	public void setGroup( SecurityGroupModel group )
	{
		this.group = group;
		// Requires a non-null group. The value object is what is sent, while the model is kept for
		// execute.
		put( GROUP_DETAILS_KEY, group.getValueObject() );
		setCopyOfGroupId( group.getCopyOfId() );
	} // setGroup

	/**
	 * If a group is being copied, sets the group which is being copied.
	 * 
	 * @param id the id of the group being copied
	 */
	private void setCopyOfGroupId( String id )
	{
		// A null id means the group is not a copy, and no copy key is sent at all.
		if ( null != id )
		{
			put( COPY_OF_GROUP_ID, id );
		}
	} // setCopyOfGroupId

} // SaveGroupDetailRmtCmd
