/*
 * Runs one single sign-on round trip through the framework's dispatcher and stores the session
 * token it returns. The setters place request values in the command's own key/value store under
 * fixed keys, which the dispatcher reads when it sends the command. execute installs
 * MSEAAuthenticator as the JVM-wide default authenticator and dispatches the command. It passes
 * the response element to MetasysProperties.setSessionToken, then records success. A finally block
 * resets the default authenticator to null and closes the dispatcher, whether the call succeeds or
 * fails.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.ldap.activedirectory.sso.MSEAAuthenticator;

import java.net.Authenticator;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ValidateSingleSignOnADUserRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger(ValidateSingleSignOnADUserRmtCmd.class);

    
    /**
     * Becomes true only after the session token has been stored, so an exception from the
     * dispatcher leaves it false.
     */
    private boolean isSuccessful = false;

    ValidateSingleSignOnADUserRmtCmd() {
        super();
        // Both constructors set HTTP version 1.1, so commands built either way send the same
        // protocol version.
        setHttpVersion("1.1");
    }
    
    public ValidateSingleSignOnADUserRmtCmd(Properties props) {
        super(props);
        setHttpVersion("1.1");
    }    
    
 
    private boolean isSuccessful() {
        return this.isSuccessful;
    }

    @Override
    public void execute() throws CommandExecutionException {
        
        if(logger.isDebugEnabled()) {
            logger.debug("Performing single sign on: " );
        }
        
        // Credential request:
        Authenticator.setDefault(new MSEAAuthenticator());
        
        // Cleared at the start of each run so that a failed run of a reused command does not
        // report an earlier success.
        this.isSuccessful = false;
        Dispatcher dispatcher = null;
        
        try {

            dispatcher = DispatcherHome.getInstance().getDispatcher();
            
            Element response = dispatcher.dispatch(this);
            logger.debug("Got single sign on response!");
            MetasysProperties.setSessionToken(response);
            this.isSuccessful = true;
            
        } finally {
            // Always clear the default authenticator and close the connection,
            // even on error conditions.
            
            Authenticator.setDefault(null);

            // dispatcher is still null if getDispatcher threw, and the check stops a
            // NullPointerException here from replacing that original exception.
            if( null != dispatcher) {
            	dispatcher.close();
            }
            
        }
    }

    
    public void setEncryptedDataElement(Object elementObj) {
        this.put("encryptedData", elementObj);
    }
    
    public void setDataElement(Object elementObj) {
        this.put("data", elementObj);
    }
    
    public Element getEncryptedDataElement() {
        // The setter accepts any Object, so this cast throws ClassCastException if something other
        // than an Element was stored under "encryptedData".
        return (Element) get("encryptedData");
    }   
    
    public void setUsername(String username) {
        this.put("username", username);
    }
    
    public void setPassword(String password) {
        // The value is stored exactly as given under the key "encryptedpassword"; no encryption
        // happens here.
        this.put("encryptedpassword", password);
    }
    
    public void setNetworkDomain(String domain) {
        this.put("domainname", domain);
    }

}
