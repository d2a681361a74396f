/*
 * Logs a user in by packing the user name, password, network domain and optional customer id into
 * a credentials XML element and sending it down the login route chosen by domainType. Callers set
 * the fields through the setters before calling execute, and isSuccessfull reports true once
 * execute has returned normally. When MVE mode is on, the stored MVE password is cleared before
 * the login and set to the new password only after the login call returns, so a login that throws
 * leaves it cleared.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.security.PrincipleCredentials;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryRemoteCommands;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.SecurityConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AuthenticateUserMcrCmd extends AbstractCommand {

    private static final String LOGIN_DEFAULT_NS = "http://vendor.example/MetasysIII/WebServices/Security/LoginService/";

    private static final Logger logger = LogManager.getLogger(AuthenticateUserMcrCmd.class.getName());

    private String userName;

    private String password;

    // Assume by default, we are logging in a user from one of the local
    // Metasys domains.
    private SecurityConstants.DomainType domainType = SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN;

    /**
     * Sent as the credentials domain for every domain type, not only for Active Directory logins.
     */
    private String networkDomain;

    private boolean successful = false;

    private String customerId;

    /**
     * Serializes a PrincipleCredentials into a scratch "temp" element owned by the encrypted-data
     * element's document, then returns the first "Credentials" element inside it with the login
     * namespace set as its xmlns attribute. The password is marked as not encrypted, and
     * customerId is copied only when it is non-null and non-empty. A serialization failure is
     * logged and rethrown as CommandExecutionException with a fixed message.
     */
    private Element setUserCredentials(String userName, String password, String domain, String customerId)
            throws CommandExecutionException {
        Element credentialsDetail = XmlUtil.createEncryptedDataElement();

        // Create the principal credentials object
        PrincipleCredentials pum = new PrincipleCredentials();
        pum.setPassword(password);
        pum.setUserName(userName);
        pum.setDomain(domain);
        pum.setIsPasswordEncrypted(false);
        if (customerId != null && ! customerId.isEmpty()) {
            pum.setCustomerId(customerId);
        }

        Document credentialsDocument = credentialsDetail.getOwnerDocument();
        Element tempMergeElement = credentialsDocument.createElement("temp");

        try {
            BusinessObjectFactory.serializeBusinessObject(pum, tempMergeElement);
        } catch (Exception e) {
            final String msg = "Failed to create principal credentials.";
            logger.error(msg, e);
            throw new CommandExecutionException(msg);
        }

        Element workingElement = (Element) tempMergeElement.getElementsByTagName("Credentials").item(0);
        workingElement.setAttribute("xmlns", LOGIN_DEFAULT_NS);

        return workingElement;
    }

    public void execute() throws CommandExecutionException {
        if (FrameworkProperties.useMVE) {
            MVEUtil.setPassword(null);
        }
        Element workingElement = setUserCredentials(userName, password, networkDomain, customerId);

        // Local domain users go to the login service; Active Directory users go to single sign-on
        // validation when that preference is on, else to network domain login when AD
        // authentication is enabled, and otherwise execute fails.
        if (domainType == SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN) {
        	// Let the login service handle this for us.
            LoginServiceRemoteCommands.login(workingElement, null);
        } else if (domainType == SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN) {
        	// If Metasys is the resource being logged into, and the Active Directory user is not one of the
        	// Metasys local domains, let the Active Directory command handle this
        	// for us.
            if (SystemPreferenceManager.getInstance().getSingleSignOn()) {
                ActiveDirectoryRemoteCommands.validateSingleSignOnADUser(workingElement, null);
            }
            // Otherwise Active Directory authentication must be enabled.
            else if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
                ActiveDirectoryRemoteCommands.loginToNetworkDomain(workingElement);
            } else {
                // Reached for an Active Directory domain type when neither single sign-on nor AD
                // authentication is enabled; execute stops here, before the MVE password is set
                // and before successful becomes true.
                final String msg = "Invalid domain value.";
                throw new CommandExecutionException(msg);
            }
        } else {
            // Should never get here.
            final String msg = "Unspecified domainType value.";
            throw new CommandExecutionException(msg);
        }

        if (FrameworkProperties.useMVE) {
            MVEUtil.setPassword(password);
        }
        // Reached only when the selected login call returned without throwing.
        successful = true;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets the domain type that decides how the login is performed.
     *
     * @param domainType
     */
    public void setDomainType(SecurityConstants.DomainType domainType) {
        this.domainType = domainType;
    }

    public void setNetworkDomain(final String networkDomain) {
        this.networkDomain = networkDomain;
    }

    public boolean isSuccessfull() {
        return successful;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
