/*
 * Fetches the Active Directory configuration. issueRequest runs execute, which dispatches the
 * request and builds an ADConfig from the first ADConfiguration element in the response. getConfig
 * returns that object, or null until a run succeeds. Default properties are loaded once per class
 * from getadconfigrmtcmd.properties.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.activedirectory.ADConfig;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.w3c.dom.Element;

public class GetADConfigRmtCmd extends MVERemoteCommand {
	private static final long serialVersionUID = 31L;
	private static final String PROPERTY_PATH = "getadconfigrmtcmd.properties";
	private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(GetADConfigRmtCmd.class,
			PROPERTY_PATH);

	private ADConfig config = null;

	private GetADConfigRmtCmd(MVEData data) {
		super(DEFAULT_PROPERTIES, data);
	}

	public static GetADConfigRmtCmd createDefaultCommand(MVEData data) {
		return new GetADConfigRmtCmd(data);
	}

	/**
	 * Converts CommandExecutionException into RemoteExecutionException carrying the command's
	 * error message, with the original exception kept as the cause.
	 */
	public void issueRequest() throws RemoteException {
		try {
			execute();
		} catch (CommandExecutionException ex) {
			throw new RemoteExecutionException(getErrorMessage(), ex);
		}
	}

	@Override
	public void execute() throws CommandExecutionException {
		Element retVal = dispatch();
		// item(0) yields null when the response has no ADConfiguration element, and that null is
		// handed to the factory unchanged.
		config = (ADConfig) BusinessObjectFactory.createBusinessObject(ADConfig.class,
				retVal.getElementsByTagName("ADConfiguration").item(0));
	}

	public ADConfig getConfig() {
		return config;
	}

}
