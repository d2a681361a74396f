/*
 * Saves Active Directory service accounts by sending their marshalled form under
 * serviceAccountDetails and reading a true/false status from the reply. setServiceAccounts must
 * run before execute to supply the payload. issueRequest gives the RemoteException form of
 * execute, and getSuccess reports the result.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.activedirectory.ServiceAccounts;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class SaveServiceAccountsRmtCmd extends MVERemoteCommand
{
	private final static Logger logger = LogManager.getLogger(SaveServiceAccountsRmtCmd.class);

	private static final long serialVersionUID = 31L;
	private static final String PROPERTY_PATH = "saveserviceaccountsrmtcmdplain.properties";
	private static final Properties DEFAULT_PROPERTIES =
			createDefaultProperties(SaveServiceAccountsRmtCmd.class, PROPERTY_PATH);

	/**
	 * Indicates whether the command executed succesfully.
	 */
	private boolean success = false;

	private SaveServiceAccountsRmtCmd(MVEData data)
	{
		super(DEFAULT_PROPERTIES, data);
	}

	public static SaveServiceAccountsRmtCmd createDefaultCommand(MVEData data)
	{
		return new SaveServiceAccountsRmtCmd(data);
	}

	public void issueRequest() throws RemoteException
	{
		try
		{
			this.execute();
		}
		catch (CommandExecutionException e)
		{
			throw new RemoteExecutionException(this.getErrorMessage(), e);
		}
	}


	/**
	 * Execute this commnd.
	 *
	 * @throws CommandExecutionException
	 */
	public void execute() throws CommandExecutionException
	{
		Element request = this.dispatch();
		String status = request.getFirstChild().getNodeValue();
		// The comparison ignores case, so "TRUE" sets success. Any other value, such as "false",
		// leaves the flag at its previous value.
		if (status.compareToIgnoreCase("true") == 0)
		{
			success = true;
		}
	}

	public void setServiceAccounts(ServiceAccounts accts)
	{
		try
		{
			// The accounts are marshalled when they are set, so changes made to the object
			// afterwards are not sent.
			put("serviceAccountDetails", accts.marshalBusinessObject());
		}
		catch (Exception e)
		{
			// When marshalling fails, nothing is put, and the command is sent without a
			// serviceAccountDetails entry.
			logger.debug("Failed to serialize service accounts.");
		}
	}

	public boolean getSuccess()
	{
		return success;
	}
}
