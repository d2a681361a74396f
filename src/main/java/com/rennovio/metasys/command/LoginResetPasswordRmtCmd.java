package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

/**
 * Sends a password change for a login, built from the name/value pairs set through the setters
 * below.
 */
public class LoginResetPasswordRmtCmd extends AbstractRemoteCommand {

    /**
     * Constructor.
     */
    LoginResetPasswordRmtCmd() {
    }

    /**
     * Constructor.
     */
    public LoginResetPasswordRmtCmd(Properties properties) {
    		super(properties);
    }

    /**
     * Dispatch the command with its name/value pairs to the server.
     * @throws CommandExecutionException
     */
    @Override
    public void execute() throws CommandExecutionException {
        // The dispatcher is obtained outside the try, so a failure here leaves nothing to close.
        DispatcherHome dispatchHome = DispatcherHome.getInstance();
        Dispatcher dispatcher = dispatchHome.getDispatcher();
        
        // Dispatch errors propagate to the caller, unlike the login banner command, but the
        // dispatcher is always closed.
        try {
            dispatcher.dispatch(this);
        } finally {
            if (null != dispatcher) {
                dispatcher.close();
            }
        }
    }
    
    /**
     * Set the new password for the user for which the login Expired Password has expired
     *
     * @param newPassword
     */
    public void setNewPassword(String newPassword) {
        // All three values must be set before execute, because only the pairs stored in this
        // command are sent.
        this.put("newPassword", newPassword);
    }
    
    /**
     * set the password
     * 
     * @param password
     */
    public void setPassword(String password) {
        this.put("password", password);
    }
    
    /**
     * set the username.
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        this.put("userName", userName);
    }

}
