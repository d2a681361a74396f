/*
 * Remote command that carries one audit message to audit storage along with the MVE signing data.
 * It is created only through createDefaultCommand, which stores the message under the "parameter"
 * key, and it is run with storeAudit.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote command for storing audits.
 */
@CommandAttributes(attributes = {
         @CommandAttribute(xpath="/descendant::audit_msg", name="xmlns", value="http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"),
         @CommandAttribute(xpath="/descendant::enum", name="xmlns", value="http://johnsoncontrols.com/MetasysIII/2002/3/Core"),
         @CommandAttribute(xpath="/descendant::data", name="xmlns", value="http://johnsoncontrols.com/MetasysIII/2002/3/Core"),
         @CommandAttribute(xpath="/descendant::enum", name="xmlns:ns1", remove=true),
})
@SuppressParameterWrapper
class AuditStorageRmtCmd extends MVERemoteCommand
{
    private static final long serialVersionUID = 31L;
    private static final String PROPERTY_PATH = "AuditStorageRmtCmd.properties";
    // Built once per class from the properties resource and shared by every instance as its base
    // command properties.
    private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(
            AuditStorageRmtCmd.class, PROPERTY_PATH);

    // The class-level CommandAttribute entries name xpaths for setting xmlns on the audit_msg,
    // enum and data elements and for removing xmlns:ns1 from enum elements.
    private static final String AUDIT_KEY = "parameter";

    private AuditStorageRmtCmd(AuditMessage auditMessage, MVEData mveData)
    {
        super(DEFAULT_PROPERTIES, mveData);
        put(AUDIT_KEY, auditMessage);
    }

    static AuditStorageRmtCmd createDefaultCommand(AuditMessage auditMessage, MVEData mveData)
    {
        return new AuditStorageRmtCmd(auditMessage, mveData);
    }

    /**
     * Sends this remote command.
     */
    void storeAudit() throws RemoteException
    {
        try
        {
            execute();
        }
        catch (CommandExecutionException e)
        {
            // The checked CommandExecutionException is turned into a RemoteExecutionException that
            // carries this command's error message and keeps the original exception as its cause.
            throw new RemoteExecutionException(getErrorMessage(), e);
        }
    }
}
