/*
 * Queries the Active Directory feature status service and parses the response into fields for AD
 * authentication, device capability, SSO, default domain and server time. Dispatch and parsing run
 * inside one try block, so a failure in either is stored as the original exception. It is then
 * rethrown as a CommandExecutionException carrying only the message. getOriginalException lets
 * callers recover the underlying exception, such as a SOAP fault. The dispatcher is closed
 * whenever one was obtained.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.util.XmlUtil;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetActiveDirectoryFeatureStatusRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger(GetActiveDirectoryFeatureStatusRmtCmd.class.getName());

	/**
	 * Null until an execute fails; a later successful run does not clear it.
	 */
	private Exception originalEx = null;

	private boolean ssoEnabled = false;

	private boolean adAuthEnabled = false;

	private boolean deviceAdCapable = false;

	private String defaultDomain = null;

	private TimeStamp timeStamp = null;

	GetActiveDirectoryFeatureStatusRmtCmd() {
		super();
	}

	public GetActiveDirectoryFeatureStatusRmtCmd(Properties defaultProps) {
		super(defaultProps);
	}

	@Override
	public void execute() throws CommandExecutionException {
		if (logger.isDebugEnabled()) {
			logger.debug("Authenticating user: ");
		}
		// Declared outside the try block so finally can reach it, and null-checked there because
		// getDispatcher may throw before assignment.
		Dispatcher dispatcher = null;

		try {
			dispatcher = DispatcherHome.getInstance().getDispatcher();

			Element retVal = dispatcher.dispatch(this);

			logger.debug("Got active directory feature status response:  " + XmlUtil.getElementAsString(retVal));

			setResults(retVal);
		} catch (Exception ex) {
			logger.error("Unable to contact GetActiveDirectoryFeatureStatus web service");

			originalEx = ex;
			throw new CommandExecutionException(ex.getMessage());
		} finally {
			if (null != dispatcher) {
				dispatcher.close();
			}
		}
	}

	public Exception getOriginalException() {
		return originalEx;
	}

	private boolean getSsoEnabled(Element element) {
		// Reads the first SSOStatus text, matching "true" case-insensitively to set the field. Any
		// other value leaves the field as it was rather than forcing false. A missing element
		// throws, and execute catches that.
		String active = element.getElementsByTagName("SSOStatus").item(0).getFirstChild().getNodeValue();
		if (active.equalsIgnoreCase("true")) {
			ssoEnabled = true;
		}
		return ssoEnabled;
	}

	private void setResults(Element retVal) {
		String status = retVal.getElementsByTagName("ActiveDirectoryAuthenticationStatus").item(0).getFirstChild()
				.getNodeValue();

		// Maps the status text, ignoring case: "Enabled" means AD on and capable, "Not Capable"
		// means off and incapable, and "Disabled" means off but capable. Any other text leaves
		// both flags unchanged.
		if (status.equalsIgnoreCase("Enabled")) {
			setAdAuthEnabled(true);
			setDeviceAdCapable(true);
		} else if (status.equalsIgnoreCase("Not Capable")) {
			setAdAuthEnabled(false);
			setDeviceAdCapable(false);
		} else if (status.equalsIgnoreCase("Disabled")) {
			setAdAuthEnabled(false);
			setDeviceAdCapable(true);
		}
		setSsoEnabled(getSsoEnabled(retVal));
		setDefaultDomain(parseDefaultDomain(retVal));
		// Server time is optional: a missing or unparsable GetCurrentTimeResult is only logged and
		// leaves timeStamp as it was, which is null on a fresh command.
		try {
			Element time = (Element) retVal.getElementsByTagName("GetCurrentTimeResult").item(0);
			this.timeStamp = (TimeStamp) BusinessObjectFactory.createBusinessObject(TimeStamp.class, time);
		} catch (Exception e) {
			logger.error("Failed to get Current Server Time from FeatureStatus.");
		}
	}

	private String parseDefaultDomain(Element retVal) {
		String domain = null;

		// a missing or empty DefaultLoginDomain is treated as no default domain
		try {
			domain = retVal.getElementsByTagName("DefaultLoginDomain").item(0).getFirstChild().getNodeValue();

			// An empty value keeps whatever defaultDomain already held; only an exception, such as
			// a missing element or a missing text node, resets it to null.
			if (domain != null && domain.length() > 0) {
				this.defaultDomain = domain;
			}
		} catch (Exception e) {
			this.defaultDomain = null;
		}
		return defaultDomain;
	}

	private void setDefaultDomain(String domain) {
		this.defaultDomain = domain;
	}

	public String getDefaultDomain() {
		return this.defaultDomain;
	}

	/**
	 * True only when SSO and AD authentication are both on.
	 */
	public boolean isAdAndSsoEnabled() {
		return (this.ssoEnabled && this.adAuthEnabled);
	}

	public boolean isAdAuthEnabled() {
		return adAuthEnabled;
	}

	public void setAdAuthEnabled(boolean adAuthEnabled) {
		this.adAuthEnabled = adAuthEnabled;
	}

	public boolean isSsoEnabled() {
		return ssoEnabled;
	}

	public void setSsoEnabled(boolean ssoEnabled) {
		this.ssoEnabled = ssoEnabled;
	}

	public boolean isDeviceAdCapable() {
		return this.deviceAdCapable;
	}

	public void setDeviceAdCapable(boolean capable) {
		this.deviceAdCapable = capable;
	}

	public TimeStamp getTimeStamp() {
		return timeStamp;
	}

}
