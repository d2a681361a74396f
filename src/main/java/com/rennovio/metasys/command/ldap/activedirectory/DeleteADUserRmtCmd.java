/*
 * Remote command whose request carries a userId parameter. Default properties are read once per
 * class from deleteaduserrmtcmd.properties, and instances come only from createDefaultCommand. A
 * caller sets the user id and then calls deleteUser.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

public class DeleteADUserRmtCmd extends MVERemoteCommand {
	private static final long serialVersionUID = 31L;
	private static final String PROPERTY_PATH = "deleteaduserrmtcmd.properties";
	private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(DeleteADUserRmtCmd.class,
			PROPERTY_PATH);
	private static final String USER_ID_KEY = "userId";

	private DeleteADUserRmtCmd(MVEData data) {
		super(DEFAULT_PROPERTIES, data);

	}

	public static DeleteADUserRmtCmd createDefaultCommand(MVEData data) {
		return new DeleteADUserRmtCmd(data);
	}

	/**
	 * Converts CommandExecutionException into RemoteExecutionException carrying the command's
	 * error message, with the original exception kept as the cause.
	 */
	public void deleteUser() throws RemoteException {
		try {
			execute();
		} catch (CommandExecutionException ex) {
			throw new RemoteExecutionException(getErrorMessage(), ex);
		}
	}

	public void setUserId(String userId) {
		put(USER_ID_KEY, userId);
	}

}
