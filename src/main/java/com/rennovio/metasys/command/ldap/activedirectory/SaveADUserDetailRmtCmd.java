/*
 * Saves a single Active Directory user's details and makes the model's id agree with the id the
 * server returns. setUser must be called before execute, because execute reads the stored model.
 * The reply's first child holds an id: a model whose id is "-1" adopts it, and any other id must
 * match it, or execution fails with a localised mismatch message. saveUser wraps that failure as a
 * RemoteExecutionException.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Properties;

import org.w3c.dom.Element;

public class SaveADUserDetailRmtCmd extends MVERemoteCommand {

    private static final long serialVersionUID = 31L;
    private static final String PROPERTY_PATH = "saveaduserdetailrmtcmd.properties";
    private static final Properties DEFAULT_PROPERTIES = 
        createDefaultProperties(SaveADUserDetailRmtCmd.class, PROPERTY_PATH);
    private static final String USER_DETAILS_KEY = "userDetails";
    private static final String USER_ID = "userId";
    /**
     * The same model passed to setUser, kept so execute can write the server-assigned id back into
     * it.
     */
    private SecurityUserModel user;
    
    private SaveADUserDetailRmtCmd(MVEData data) {
        super(DEFAULT_PROPERTIES, data);
    }

    public static SaveADUserDetailRmtCmd createDefaultCommand(MVEData data) {
        return new SaveADUserDetailRmtCmd(data);
    }

    public void saveUser() throws RemoteException {
        try {
            execute();
        } catch (CommandExecutionException e) {
            throw new RemoteExecutionException(getErrorMessage(), e);
        }
    }
    
    public void execute() throws CommandExecutionException {

        Element response = dispatch();
        // The id is read as the value of the reply element's first child.
        String id = response.getFirstChild().getNodeValue();
        // "-1" marks a model not yet stored. For example, a reply of "42" turns its id into "42".
        if("-1".equals(user.getId())) {
            user.setId(id);
        }else {
            // an existing user must keep its id
            if (! id.equals(user.getId())) {
                // The message fills its first placeholder with the model's id and its second with
                // the server's. For example, a model id of "17" and a reply of "18" give those two
                // values.
                Object[] objs = new Object[] {user.getId(), id};
                MessageFormat msg = new MessageFormat
                    (LangStringResources.getString("security.ui.user.saveidmismatch"));
                throw new CommandExecutionException(msg.format(objs));
            }
        }
    }

    public void setUser(SecurityUserModel model) {
        user = model;
        put(USER_DETAILS_KEY, model.getValueObject());
        // The id comes from getCopyOfId rather than getId.
        setUserId(model.getCopyOfId());
    }
    
    private void setUserId(String userId) {
        // A null id adds no userId entry, so the request is sent with the user details only.
        if(null != userId) {
            put(USER_ID, userId);
        }
    }
}
