/*
 * Reads the Active Directory service accounts from the server and converts them into a
 * ServiceAccounts object. The request content comes from properties loaded once per class, and
 * commands are built through the static factory with the caller's MVEData. execute dispatches,
 * serialises the first ADServiceAccounts element to a string, parses that string into a new
 * document and maps its root element to the business object. issueRequest gives callers the
 * RemoteException form of execute.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.activedirectory.ServiceAccounts;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.framework.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetServiceAccountsRmtCmd extends MVERemoteCommand
{
	private final static Logger logger = LogManager.getLogger(GetServiceAccountsRmtCmd.class);

	private static final long serialVersionUID = 31L;
	private static final String PROPERTY_PATH = "getserviceaccountsrmtcmdplain.properties";
	private static final Properties DEFAULT_PROPERTIES =
			createDefaultProperties(GetServiceAccountsRmtCmd.class, PROPERTY_PATH);

	private ServiceAccounts accts = null;
	
	private GetServiceAccountsRmtCmd(MVEData data)
	{
		super(DEFAULT_PROPERTIES, data);
	}

	public static GetServiceAccountsRmtCmd createDefaultCommand(MVEData data)
	{
		return new GetServiceAccountsRmtCmd(data);
	}

	public void issueRequest() throws RemoteException
	{
		try
		{
			this.execute();
		}
		catch (CommandExecutionException e)
		{
			// The command's error message goes into the remote exception, and the original failure
			// is kept as its cause.
			throw new RemoteExecutionException(this.getErrorMessage(), e);
		}
	}

	public void execute() throws CommandExecutionException 
	{
		Element request = this.dispatch();
		Element acctsEle = (Element)request.getElementsByTagName("ADServiceAccounts").item(0);
		
		String decrypted = XmlUtil.getElementAsCleanedString(acctsEle);
		// A null string ends execute without touching accts.
		if (decrypted == null) {
			return;
		}
		
		try {
			// The string is turned back into UTF-8 bytes so it can be parsed as a standalone
			// document.
			InputStream strm = new ByteArrayInputStream(decrypted.getBytes("UTF-8"));
			Element svcAcct = XmlUtil.createDocumentFromStream(strm).getDocumentElement();
			// accts is set only when both the parse and the conversion succeed; otherwise it keeps
			// its earlier value, which is null on a fresh command.
			accts = (ServiceAccounts) BusinessObjectFactory.createBusinessObject(ServiceAccounts.class, svcAcct);
		} catch (Exception e) {
			logger.error("Failed to parse decrypted contents of GetServiceAccounts");
		}
	}

	public ServiceAccounts getServiceAccounts()
	{
		return accts;
	}
}
