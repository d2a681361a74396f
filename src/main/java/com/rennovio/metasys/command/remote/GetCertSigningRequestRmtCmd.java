/*
 * Fetches an existing certificate signing request for a reference and keeps its text. execute
 * dispatches the command, reads the csr attribute from the first csr element of the reply, and
 * stores a copy for getRequest. A null reply only logs a warning and leaves the request unchanged.
 * Any exception is logged and swallowed, and the dispatcher is closed in every case.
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCertSigningRequestRmtCmd extends AbstractRemoteCommand
{
	private static final Logger logger = LogManager.getLogger(GetCertSigningRequestRmtCmd.class.getName());
	
	public final String paramReference = "reference";

	/**
	 * Request text from the last successful read; null before execute runs.
	 */
	private String request = null;

	public GetCertSigningRequestRmtCmd()
	{
		super();
	}

	public GetCertSigningRequestRmtCmd(Properties props)
	{
		super(props);
	}

	public void setReference(String reference)
	{
		put(paramReference, reference);
	}

	public String getRequest()
	{
		return request;
	}

	@Override
    public void execute() throws CommandExecutionException
	{
		Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
		try
		{
			// Sends this command together with the reference stored by setReference.
			Element response = disp.dispatch(this);

			if (response == null)
			{
				logger.warn("Command failed? Response is null");
			}
			else
			{
				// extract the csr from the response
				NodeList nl = response.getElementsByTagName("csr");

				// there should be only one csr element, but we'll just look
				// at the first one anyway
				if (nl == null)
				{
					request = null;
				}
				else
				{
					Node node = nl.item(0);
					// get the attribute by the name csr
					NamedNodeMap map = node.getAttributes();
					Node csrNode = map.getNamedItem("csr");
					// new String creates a separate String holding the same characters as the
					// attribute value.
					request = new String(csrNode.getNodeValue());
				}
			}

		}
		catch (Exception e)
		{
			// Logged and not rethrown, so request keeps its earlier value.
			logger.error(e.getMessage(), e);
		}
		finally
		{
			disp.close();
		}
	}
}
