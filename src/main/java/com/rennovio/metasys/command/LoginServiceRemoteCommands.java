package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class contains the static versions of various metasys remote commands
 * used by the LoginService.
 * 
 */
public class LoginServiceRemoteCommands {

    /**
     * Every command below loads a property file named by a bare relative name, resolved against
     * GetPublicKeyRmtCmd's package, so each file must sit beside that class on the classpath.
     */
    private static final Logger logger = LogManager.getLogger(LoginServiceRemoteCommands.class);
    /**
     * Static version of AuthenticateUserRemoteCommand.
     * 
     * @param dataIn
     *            The Object containing the user information.
     * @param protocol
     *            Not used by this command.
     * @exception CommandExecutionException
     *                Identifies that an error occurred while executing the
     *                command.
     */
    public static void login(Object dataIn, String protocol)
            throws CommandExecutionException {
    	
        // Each call builds a fresh Properties and a fresh command, so no state is shared between
        // logins.
        Properties props = new Properties();
        String propertyFile = "authenticateuserrmtcmdplain.properties";
        
        try {
        	// Only IOException is wrapped here; a CommandExecutionException from processCommand
        	// passes through unchanged and is not logged.
        	loadPropertyFile(propertyFile, props);
            AuthenticateUserRmtCmd command = new AuthenticateUserRmtCmd(props);
            command.setDataElement(dataIn);
            command.processCommand();
        } catch (IOException e) {
        	logger.error("Login failed.", e);
            throw new CommandExecutionException(e.getMessage());
        }
    }
    
    /**
     * Sends the user name, current password and new password in one command; the same log text as
     * login is used on failure.
     */
    public static void loginResetPassword(String userName, String password, String newPassword)
    				throws CommandExecutionException {
        
    	Properties props = new Properties();
        String propertyFile = "LoginResetPasswordOverSecureConnectionRmtCmd.properties";
        
        try {
            	loadPropertyFile(propertyFile, props);
                LoginResetPasswordRmtCmd command = new LoginResetPasswordRmtCmd(props);
                command.setUserName(userName);
                command.setPassword(password);
                command.setNewPassword(newPassword);
                command.processCommand();
        } catch (IOException e) {
        	logger.error("Login failed.", e);
            throw new CommandExecutionException(e.getMessage());
        }
    }
    
    /**
     * Returns whatever the command collected as messages, which may be null if the command set
     * none; the command's own failures are rethrown as they are.
     */
    public static StringBuilder passwordComplexityRules(String userName, String password) throws CommandExecutionException {
    	StringBuilder messages = null;
        try {
        	Properties props = new Properties();
        	String propertyFile = "PasswordComplexityRulesRmtCmd.properties";
        	loadPropertyFile(propertyFile, props);
    		PasswordComplexityRulesRmtCmd command = new PasswordComplexityRulesRmtCmd(props);
            command.setDetails(userName, password);
            command.processCommand();
            messages = command.getMessages();
        }
        catch (CommandExecutionException ex) {
			throw ex;
		}
        catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
        return messages;
    }
    
    /**
     * Returns the locale reported by the remote command for the user, or null if it reported none.
     */
    public static String getUserLocale(String userName) throws CommandExecutionException {
    	String locale = null;
        try {
        	Properties props = new Properties();
        	String propertyFile = "UserLocaleRmtCmd.properties";
        	loadPropertyFile(propertyFile, props);
    		UserLocaleRmtCmd command = new UserLocaleRmtCmd(props);
            command.setDetails(userName);
            command.processCommand();
            locale = command.getLocale();
        }
        catch (CommandExecutionException ex) {
			throw ex;
		}
        catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
        return locale;
    }
    
    /**
     * Property-file errors are logged and wrapped; errors from processCommand propagate without
     * logging.
     */
    public static void resetChangePasswordForEnglishUser(String userName)  
    				throws CommandExecutionException {
        
    	Properties props = new Properties();
        String propertyFile = "ResetChangePasswordForEnglishUserRmtCmd.properties";
        
        try {
            	loadPropertyFile(propertyFile, props);
                ResetChangePasswordForEnglishUserRmtCmd command = new ResetChangePasswordForEnglishUserRmtCmd(props);
                command.setUserName(userName);
                command.processCommand();
        } catch (IOException e) {
        	logger.error("Reset change password for english user failed.", e);
            throw new CommandExecutionException(e.getMessage());
        }
    }
    
    /**
     * Static version of PlainTextLoginRmtCmd.
     * 
     * @param username
     *            the user name
     * @param password
     *            the password
     * @exception CommandExecutionException
     *                Identifies that an error occurred while executing the
     *                command.
     */
    public static void plainTextLogin(String username,
            String password) throws CommandExecutionException {
        
        // The file name is lower case, so on case-sensitive class loaders it must match exactly.
        Properties props = new Properties();
    	String propertyFile = "plaintextloginrmtcmd.properties";
        
        try {
            loadPropertyFile(propertyFile, props);
                PlainTextLoginRmtCmd command = new PlainTextLoginRmtCmd(props);
                command.setUserName(username);
                command.setPassword(password);
                command.processCommand();
        } catch (IOException e) {
        	logger.error("Login failed.", e);
            throw new CommandExecutionException(e.getMessage());
        }
    }
    
  
    /**
     * Static version of BlockedPasswordsListRmtCmd.
     * Executes this command to find out what the blocked password list is
     * based on language.
     * 	
     * @param language
     *            the language of the blocked password list
     * @exception CommandExecutionException
     *                Identifies that an error occurred while executing the
     *                command.
     * @return blockedPasswordList - CSV format of blocked password list.
     */
    public static String getBlockedPasswordList(String language)
    		throws CommandExecutionException {
    	// get the properties for this command found at BlockedPasswordsListRmtCmd.properties
    	String blockedPasswordList = null;
    	// Unlike the login methods, command failures here are logged before being rethrown, while
    	// property-file failures are wrapped without logging.
    	Properties props = new Properties();
    	String propertyFile = "BlockedPasswordsListRmtCmd.properties";

    	try {
    		loadPropertyFile(propertyFile, props);
    		BlockedPasswordsListRmtCmd command = new BlockedPasswordsListRmtCmd(props);
    		command.setCurrentlanguage(language);
    		command.processCommand();
    		// The language is passed both before processing and to the getter; both must agree for
    		// the list returned to match the request.
    		blockedPasswordList = command.getBlockedPasswordList(language);
    	} catch (CommandExecutionException ex) {
    		logger.error("Failed to retrieve Blocked Password list.", ex);
    		throw ex;
    	} catch (IOException e) {
    		throw new CommandExecutionException(e.getMessage());
    	}
    	return blockedPasswordList;
    }
    
    /**
     * Static version of BlockedPasswordsRmtCmd.
     * Executes this command to find out what the blocked password list is
     * based on current user.
     * 	
     * @param currentUser
     *            the current user
     * @exception CommandExecutionException
     *                Identifies that an error occurred while executing the
     *                command.
     * @return blockedPasswordList - CSV format of blocked password list.
     */
    public static String getBlockedPasswords(String currentUser)
    		throws CommandExecutionException {
    	String blockedPasswordList = null;
    	Properties props = new Properties();
    	String propertyFile = "BlockedPasswordsRmtCmd.properties";

    	try {
    		loadPropertyFile(propertyFile, props);
    		BlockedPasswordsRmtCmd command = new BlockedPasswordsRmtCmd(props);
    		command.setCurrentUser(currentUser);
    		command.processCommand();
    		blockedPasswordList = command.getBlockedPasswords();
    	} catch (CommandExecutionException ex) {
    		logger.error("Failed to retrieve Blocked Password list.", ex);
    		throw ex;
    	} catch (IOException e) {
    		throw new CommandExecutionException(e.getMessage());
    	}
    	return blockedPasswordList;
    }
    
    private static void loadPropertyFile(String propertyFile, Properties props) throws IOException
    {
    	// getResourceAsStream returns null when the file is missing, and Properties.load then
    	// throws NullPointerException rather than IOException, so the callers' IOException
    	// handlers never see that case. The stream is never closed.
    	InputStream is = GetPublicKeyRmtCmd.class.getResourceAsStream(propertyFile);
        props.load(is);
    }
}
