package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.UserProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This command retrieves the existing active directory user information
 * from the db.
 *
 */
public class SyncADUser extends MVERemoteCommand {
    private static final long serialVersionUID = 31L;

    private static final String PROPERTY_PATH = "syncaduser.properties";

    private static final Properties DEFAULT_PROPERTIES =
        createDefaultProperties(SyncADUser.class, PROPERTY_PATH);

    private UserProperties syncUser = null;

    /**
     * Hidden constructor called by <code>createDefaultCommand</code>.
     *
     * @param data a data element -- used only for encrypted credentials
     */
    private SyncADUser(MVEData data) {
        super(DEFAULT_PROPERTIES, data);
    }

    /**
     * Factory method provided by the framework.
     *
     * @param data a data element -- used only for encrypted credentials
     * @return an initailized <code>SyncADUser</code>
     */
    public static SyncADUser createDefaultCommand(MVEData data) {
        return new SyncADUser(data);
    }


    /**
     * Sets the userId of the user which needs to be fetched.
     * @param userId
     */
    public void setUserId(String userId) {
        put("userId", userId);
    }


     /**
     * This is a convenience method used by proxies implementing an rmi access
     * interface.
     *
     * @throws RemoteException
     */
    public void issueRequest() throws RemoteException {
        try {
            execute();
        } catch (CommandExecutionException e) {
            throw new RemoteExecutionException(getErrorMessage(), e);
        }
    }

    /**
     * Every ADUser with a non-empty Id replaces syncUser, so only the last such user is kept. If
     * none match, syncUser keeps its earlier value, which is null on a fresh command.
     */
    public void execute() throws CommandExecutionException {
        Element request = dispatch();
        NodeList userlist = request.getElementsByTagName("ADUser");
        boolean accountSyncd;
        boolean adAcctDisabled, adAcctDeleted;
        boolean metasysAcctAccessSuspended;
        
        for (int ii = 0; ii < userlist.getLength(); ii++) {
        	Element ele = (Element) userlist.item(ii);

        	if (!"".equals(ele.getAttribute("Id"))){            
        		String dispName = ele.getAttribute("Name");
        		// Each flag is true only for the text "true", in any case; an absent attribute
        		// counts as false. These attribute names spell "account" in lower case, unlike the
        		// user list command.
        		adAcctDisabled = "true".equalsIgnoreCase
        		(ele.getAttribute("ADaccountDisabled")) ? true : false;
        		adAcctDeleted = "true".equalsIgnoreCase
        		(ele.getAttribute("ADaccountDeleted")) ? true : false;

        		accountSyncd = "true".equalsIgnoreCase
        		(ele.getAttribute("ADaccountSynchronized")) ? true : false;

        		String attrStr = ele.getAttribute("MetasysAccessSuspended");
               	metasysAcctAccessSuspended = false;
                if (attrStr != null) {
                	if ("true".equalsIgnoreCase(attrStr)) {
                		metasysAcctAccessSuspended = true;
                	}	
                }
                 
        		syncUser = new UserProperties();
           		syncUser.setName(dispName);
        		syncUser.setAdAcctDeleted(adAcctDeleted);
        		syncUser.setAdAcctDisabled(adAcctDisabled);
        		syncUser.setAdAcctSynchd(accountSyncd);
        		// The Metasys access-suspended flag is stored as the account-disabled property.
        		syncUser.setAccountDisabled(metasysAcctAccessSuspended);
        	}
        }        
    }

    /**
     * Returns the synchronization info of the last user read from the response.
     *
     * @return the user's synchronization info, or null if none was read
     */
    public UserProperties getSyncInfo() {
    	return syncUser;
    }
}
