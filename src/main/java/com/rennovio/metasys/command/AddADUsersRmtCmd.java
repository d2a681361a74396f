/*
 * Adds AD users through an MVERemoteCommand. setUsers stores the request list, and execute
 * dispatches it and parses the reply into a Users object that getResponse returns. addADUsers
 * wraps execute for callers that expect a RemoteException.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.activedirectory.ADUserNamesList;
import com.rennovio.domain.activedirectory.AddADUsersResult;
import com.rennovio.domain.activedirectory.Users;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.w3c.dom.Element;

public class AddADUsersRmtCmd extends MVERemoteCommand {

	private static final String PROPERTY_PATH= "addadusersrmtcmd.properties";
	/**
	 * The default properties are built once per class from the resource beside it and shared by
	 * every instance.
	 */
	private static final Properties DEFAULT_PROPERTIES= createDefaultProperties(AddADUsersRmtCmd.class, PROPERTY_PATH);

	private Users response= null;

	/**
	 * AddADUsersRmtCmd
	 * @param mveData
	 */
	public AddADUsersRmtCmd(MVEData mveData)
	{
		super(DEFAULT_PROPERTIES, mveData);
	}

	public static AddADUsersRmtCmd createDefaultCommand(MVEData mveData)
	{
		return new AddADUsersRmtCmd(mveData);
	}

	public void addADUsers() throws RemoteException
	{
		try {
			this.execute();
		} catch (CommandExecutionException e) {
			// The wrapper carries the command's error message, with the original exception as its
			// cause.
			throw new RemoteExecutionException(getErrorMessage(), e);
		}
	}

	@Override
	public void execute() throws CommandExecutionException
	{
		Element root = dispatch();
		// A null reply leaves response unchanged, which is null on a new command.
		if (root == null)
		{
			return;
		}
		
		// Only the first element named after the Users class is parsed. It is created as
		// AddADUsersResult and returned as Users.
		response = (Users) BusinessObjectFactory.createBusinessObject(AddADUsersResult.class, root.getElementsByTagName(Users.class.getSimpleName()).item(0), true);
	}

	public void setUsers(ADUserNamesList abmAddADUsersRequest)
	{
		put("users", abmAddADUsersRequest);
	}
	
	public Users getResponse() {
		return response;
	}
}
