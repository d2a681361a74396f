/*
 * Asks the remote side, through the shared dispatcher, to generate a certificate signing request
 * from the values set on this command, and keeps the returned request text. Each setter stores its
 * value with put under the key held in the matching param field. execute then dispatches the
 * command, reads the csr attribute of the first csr element in the reply, and stores that text for
 * getRequest. Errors are logged rather than thrown, and the dispatcher is closed on every path.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenerateCertSigningRequestRmtCmd extends AbstractRemoteCommand
{
	private static final Logger logger = LogManager.getLogger(GenerateCertSigningRequestRmtCmd.class.getName());
	
	/**
	 * Keys under which the setters below store their values with put.
	 */
	public final String paramReference = "reference";
	public final String paramEmail = "email";
	public final String paramOrgName = "orgName";
	public final String paramOrgUnit = "orgUnit";
	public final String paramCity = "city";
	public final String paramState = "state";
	public final String paramCountry = "country";

	/**
	 * Request text from the last execute; null before any run, and set to null when the reply's
	 * csr element has no csr attribute value.
	 */
	private String request = null;

	public GenerateCertSigningRequestRmtCmd()
	{
		super();
	}

	public GenerateCertSigningRequestRmtCmd(Properties props)
	{
		super(props);
	}

	public void setReference(String reference)
	{
		put(paramReference, reference);
	}

	public void setEmail(String email)
	{
		put(paramEmail, email);
	}

	public void setOrgName(String orgName)
	{
		put(paramOrgName, orgName);
	}

	public void setOrgUnit(String orgUnit)
	{
		put(paramOrgUnit, orgUnit);
	}

	public void setCity(String city)
	{
		put(paramCity, city);
	}

	public void setState(String state)
	{
		put(paramState, state);
	}

	public void setCountry(String country)
	{
		put(paramCountry, country);
	}

	public String getRequest()
	{
		return request;
	}

	@Override
    public void execute() throws CommandExecutionException
	{
		// Obtained outside the try so that the finally block can close it.
		Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
		try
		{
			Element response = disp.dispatch(this);

			if (response == null)
			{
				logger.warn("Command failed? Response is null");
			}
			else
			{
				// extract the csr from the response
				NodeList nl = response.getElementsByTagName("csr");
				String csrValue = null;
				// there should be only one csr element, but we'll just look
				// at the first one anyway
				if (nl != null)
				{
					Node node = nl.item(0);
					// get the attribute by the name csr
					csrValue = node.getAttributes().getNamedItem("csr").getNodeValue();
				}

				if (csrValue != null)
				{
					request = new String(csrValue);
				}
				else
				{
					request = null;
				}
			}

		}
		catch (Exception e)
		{
			// Logged and not rethrown, so after a failure getRequest returns whatever it held
			// before.
			logger.error(e.getMessage(), e);
		}
		finally
		{
			disp.close();
		}
	}
}
