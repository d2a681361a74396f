/*
 * Fetches the Active Directory users from the server through a dispatcher and turns each returned
 * User element into a security user model tagged with the Active Directory domain type. execute
 * gets a dispatcher, dispatches this command, rebuilds the users list from the reply and closes
 * the dispatcher in every case. getUsers then returns the list from the last parse that completed.
 * Each model carries an authenticated user built from the Id, Name and optional accessType
 * attributes, plus three account flags read from the reply.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.GetUsersRmtCmd;
import com.rennovio.metasys.ui.component.security.DefaultSecurityUserModel;
import com.rennovio.metasys.ui.component.security.SecurityConstants;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This command is responsible for retrieving AD users from the server
 *
 *
 */
public class GetActiveDirectoryUsersRmtCmd extends GetUsersRmtCmd {

    private Vector<SecurityUserModel> users;

    public GetActiveDirectoryUsersRmtCmd(Properties innerCommands) {
        super(innerCommands);
        users = new Vector<SecurityUserModel>();
    }

    public void execute() throws CommandExecutionException {

        Dispatcher dispatcher = null;
        try {
            dispatcher = DispatcherHome.getInstance().getDispatcher();

            Element util = dispatcher.dispatch(this);

            // The list is reset only after dispatch returns, so a dispatch failure leaves the
            // previous list readable through getUsers.
            users = new Vector<SecurityUserModel>();
            NodeList userslist = util.getElementsByTagName("User");
            for(int ii=0;ii<userslist.getLength();ii++){
                Element ele = (Element)userslist.item(ii);
                // DOM returns an empty string for a missing attribute, so User elements with an
                // empty or absent Id are skipped.
                if (!"".equals(ele.getAttribute("Id"))){
                    MetasysUser user;
                    String id = ele.getAttribute("Id");
                    String name = ele.getAttribute("Name");
                    String accType = ele.getAttribute("accessType");
                    boolean authenticated = true;
                    // A non-blank accessType selects the constructor that takes an access level,
                    // so " 3 " trims to 3. A non-numeric value throws NumberFormatException out of
                    // execute, and the finally block still closes the dispatcher.
                    if ((accType != null) && (accType.trim().length() > 0)){
                        int acc = Integer.parseInt(accType.trim());
                        user = new MetasysUser(id,authenticated,name, acc);
                    } else {
                        user = new MetasysUser(id,authenticated,name);
                    }
                    // Only a case-insensitive "true" sets a flag: "TRUE" gives true, while "yes"
                    // or a missing attribute gives false.
                    boolean adAcctDisabled = "true".equalsIgnoreCase(ele.getAttribute("ADAccountDisabled")) ? true : false;

                    boolean adAcctDeleted = "true".equalsIgnoreCase(ele.getAttribute("ADAccountDeleted")) ? true : false;

                    boolean accountDisabled = "true".equalsIgnoreCase(ele.getAttribute("accountDisabled")) ? true : false;

                    DefaultSecurityUserModel svc = new DefaultSecurityUserModel(user);
                    svc.setDomainType(SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN);
                    svc.getUserProperties().setADAcctDisabled(adAcctDisabled);
                    svc.getUserProperties().setAccountDisabled(accountDisabled);
                    svc.getUserProperties().setADAcctDeleted(adAcctDeleted);
                    users.add(svc);
                }
            }
        } finally {
            // The dispatcher stays null when getDispatcher itself throws, so close is called only
            // on one that was obtained.
            if (null != dispatcher) {
                dispatcher.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.GetUsersRmtCmd#getUsers()
     */
    public Vector<SecurityUserModel> getUsers() {
        return users;
    }

}
