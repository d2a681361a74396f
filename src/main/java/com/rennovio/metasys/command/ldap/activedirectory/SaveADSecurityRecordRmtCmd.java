/*
 * Saves a user security record for an owner through the Active Directory variant of the
 * security-record save command. The caller sets the owner id, owner type and record, which are
 * stored as command entries under fixed keys, and then calls saveSecurityRecord. That method runs
 * the inherited execute and turns a CommandExecutionException into a RemoteExecutionException that
 * carries the command's error message. The constructor is private, so instances come only from
 * createDefaultCommand, which loads the default properties once per class.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.command.SaveSecurityRecordRmtCmd;

import java.rmi.RemoteException;
import java.util.Properties;

public class SaveADSecurityRecordRmtCmd extends SaveSecurityRecordRmtCmd {

    private static final long serialVersionUID = 31L;
    private static final String PROPERTY_PATH = "saveadsecurityrecordrmtcmd.properties";
    private static final Properties DEFAULT_PROPERTIES = 
            createDefaultProperties(SaveADSecurityRecordRmtCmd.class, PROPERTY_PATH);
    /**
     * These keys name the entries that are sent to the server, so they must match what the request
     * properties expect.
     */
    private static final String OWNER_ID_KEY = "ownerId";
    private static final String SECURITY_RECORD_KEY = "securityRecord";
    private static final String OWNER_TYPE_KEY = "ownerType";
    

    private SaveADSecurityRecordRmtCmd(MVEData data) {
        super(DEFAULT_PROPERTIES, data);
    }

    public static SaveADSecurityRecordRmtCmd createDefaultCommand(MVEData data) {
        return new SaveADSecurityRecordRmtCmd(data);
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveSecurityRecordRmtCmd#saveSecurityRecord()
     */
    public void saveSecurityRecord() throws RemoteException {
        try {
            execute();
        } catch (CommandExecutionException e) {
            // The original exception is kept as the cause, so its detail is not lost when it is
            // rethrown remotely.
            throw new RemoteExecutionException(getErrorMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveSecurityRecordRmtCmd#setId(java.lang.String)
     */
    public void setId(String id) {
        put(OWNER_ID_KEY, id);
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveSecurityRecordRmtCmd#setSecurityRecord(com.rennovio.domain.security.UserSecurityRecord)
     */
    public void setSecurityRecord(UserSecurityRecord securityRecord) {
        put(SECURITY_RECORD_KEY, securityRecord);   
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.command.SaveSecurityRecordRmtCmd#setType(java.lang.String)
     */
    public void setType(String type) {
        put(OWNER_TYPE_KEY, type);
    }
}
