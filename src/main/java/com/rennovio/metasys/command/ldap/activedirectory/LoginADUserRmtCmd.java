/*
 * Sends a login request built from the command's data or encryptedData entries and, when the
 * dispatch returns, stores the session token from the reply. isSuccessfull reports whether the
 * last execute reached the point where the token was stored. The dispatcher is closed in every
 * case.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 *
 * The command is used to authenticate the Metasys AD user
 * who is trying to login.
 *
 */
public class LoginADUserRmtCmd extends AbstractRemoteCommand {

    private final static Logger logger = LogManager.getLogger(LoginADUserRmtCmd.class.getName());
    private boolean isSuccessfull = false;

    LoginADUserRmtCmd() {

    }

    public LoginADUserRmtCmd(Properties defaultProperties) {
        super(defaultProperties);
    }

    public boolean isSuccessfull() {
        return isSuccessfull;
    }

    public void execute() throws CommandExecutionException {

        if(logger.isDebugEnabled()) {
            logger.debug("Authenticating user: ");
        }

        // The flag is cleared first, so an exception from dispatch or from storing the token
        // leaves it false.
        isSuccessfull = false;

        Dispatcher dispatcher = null;
        try {
            dispatcher = DispatcherHome.getInstance().getDispatcher();

            // Dispatch the command
            Element returnElement = dispatcher.dispatch(this);

            // The namespace setting is changed on the dispatcher after the dispatch and before
            // close.
            dispatcher.setUseDefaultNamespace(true);
            // The response carries the session token, so its contents are not logged
            logger.debug("Got Login Response!");

            // Success is set only after the token is stored, so a failure in setSessionToken still
            // reports false.
            MetasysProperties.setSessionToken(returnElement);
            isSuccessfull = true;

        } finally {
            if (null != dispatcher) {
                dispatcher.close();
            }
        }
    }

    public void setEncryptedDataElement(Object data) {
        // Sets the encryptedData entry that is sent with the login request.
        put("encryptedData", data);
    }

    public void setDataElement(Object data) {
        put("data", data);
    }
}
