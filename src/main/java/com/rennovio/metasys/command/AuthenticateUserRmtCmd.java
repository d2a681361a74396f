/*
 * Logs a user in to the Workstation by dispatching this command itself as the login request and
 * storing the returned element as the session token.
 */
package com.rennovio.metasys.command;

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
 * Command to login a user to the Workstation
 */
public class AuthenticateUserRmtCmd extends AbstractRemoteCommand {
	
    private static final Logger logger = LogManager.getLogger(AuthenticateUserRmtCmd.class.getName());

    private boolean isSuccessfull = false;

	AuthenticateUserRmtCmd() {
		super();
	}

    public AuthenticateUserRmtCmd(Properties props) {
		super(props);
	}

	private boolean isSuccessfull() {
		return isSuccessfull;
	}
    
    /**
     * isSuccessfull is cleared first so a failed dispatch leaves it false; the dispatcher is
     * closed in finally whether dispatch or token storage succeeds or throws, and any exception
     * propagates to the caller.
     */
    public void execute() throws CommandExecutionException {
        if (logger.isDebugEnabled()) logger.debug("Authenticating user: ");
        isSuccessfull = false;      
    	
        Dispatcher dispatcher = null;
        try {
        	
        	dispatcher = DispatcherHome.getInstance().getDispatcher();                        
            
            //Dispatch the login request
            Element resultElement = dispatcher.dispatch(this);
            dispatcher.setUseDefaultNamespace(true);
            // The response carries the session token, so its content is not logged
            if (logger.isDebugEnabled()) logger.debug("Got Login Response!");
            
            MetasysProperties.setSessionToken(resultElement);

            isSuccessfull = true;
        }
        finally {
        	if(null != dispatcher) {
    			dispatcher.close();
        	}
        }
    }
    
    
    /**
     * Stores the element on this command under the key "encryptedData"; dispatch receives the
     * whole command, so this value must be set before execute.
     */
    public void setEncryptedDataElement(Object element) {
        this.put("encryptedData", element);
    }       
    

    public void setDataElement(Object element) {
        this.put("data", element);
    }       

}
