/*
 * Sends a remote request through the shared dispatcher, together with signature and annotation
 * headers, and records a boolean outcome. The request holds a reference, credentials, a site
 * director and, optionally, requested attributes. Instances come only from createDefaultCommand,
 * which binds the given descriptor and default properties loaded from parentrmtcmd.properties.
 * Setters store request values before execute runs. saveDetails wraps execute for remote callers
 * and turns a CommandExecutionException into a RemoteExecutionException.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class UpdateSiteDirectorRmtCmd extends MVERemoteCommand {

	/**
	 * Written by execute: it stays false when no response element comes back and is reset to false
	 * when dispatch fails.
	 */
	boolean result = false;

	private static final long serialVersionUID = 31L;
	private Signature sigHeader;
	private Annotation annHeader;
	private static final Logger logger = LogManager
			.getLogger(UpdateSiteDirectorRmtCmd.class);

	private static final String PROPERTY_PATH = "parentrmtcmd.properties";

	/**
	 * Loaded once when the class is initialised, so every instance shares the same defaults.
	 */
	private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(
			UpdateSiteDirectorRmtCmd.class, PROPERTY_PATH);

	private UpdateSiteDirectorRmtCmd(MVEData descriptor) {
		super(DEFAULT_PROPERTIES, descriptor);
	}

	public static UpdateSiteDirectorRmtCmd createDefaultCommand(
			MVEData descriptor) {
		return new UpdateSiteDirectorRmtCmd(descriptor);
	}

	public void saveDetails() throws RemoteException {
		try {
			execute();
		} catch (CommandExecutionException e) {
			// The caught exception is attached as the cause, next to the command's error message.
			RemoteExecutionException rem = new RemoteExecutionException(
					getErrorMessage(), e);
			throw rem;
		}
	}

	public void execute() throws CommandExecutionException {
		if (logger.isDebugEnabled()) {
			logger.debug("Parenting user: ");
		}
		Dispatcher res = null;
		Element e = null;

		// The dispatcher is obtained before the try, so a failure in getDispatcher leaves nothing
		// to close. After that point the finally block closes it on every path, including
		// failures.
		res = DispatcherHome.getInstance().getDispatcher();
		try {
			e = res.dispatch(this, sigHeader, annHeader);
			
			if (e == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No security key returned");
				}
			} else {
				// Reads the text of the response element's first child. parseBoolean yields true
				// only for "true" in any letter case, so other text, e.g. "yes" or "1", gives
				// false.
				result = Boolean.parseBoolean(e.getFirstChild().getNodeValue());
			}
		} catch (CommandExecutionException ce) {
			result = false;
			logger.error("Error parsing UpdateSiteDirectorRmtCmdResponse: "
					+ ce);
			// Rethrows with only the command's error message; the caught exception appears only in
			// the log line above.
			throw new CommandExecutionException(getErrorMessage());
		} finally {
			if (res != null) {
				res.close();
			}
		}
	}

	public boolean getResult() {
		return result;
	}

	public void setReference(String reference) {
		put("reference", reference);
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void setSiteDirector(String sitedirector) {
		put("siteDirector", sitedirector);
	}

	public void setSigHeader(Signature sigHeader) {
		this.sigHeader = sigHeader;
	}

	public void setAnnHeader(Annotation annHeader) {
		this.annHeader = annHeader;
	}

	public void setAttributes(Objects requestedAttributes) {
		// A null argument leaves the request without a writeRequest entry instead of storing null.
		if (requestedAttributes == null) {
			return;
		}

		put("writeRequest",requestedAttributes.marshalBusinessObject("http://vendor.example/MetasysIII/2002/3/Core"));
	}
}
